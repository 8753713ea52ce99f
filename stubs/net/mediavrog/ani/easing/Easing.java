/*
 * Stand-in for AniDroid (net.mediavrog.ani.easing.Easing), which no registry serves: an easing
 * curve built from its ease-in shape, used as ease-in, ease-out (mirrored) or ease-in-out (both
 * halves).
 */
package net.mediavrog.ani.easing;

public abstract class Easing {

    public static final int IN = 0;
    public static final int OUT = 1;
    public static final int IN_OUT = 2;

    private final int mode;

    protected Easing(int mode) {
        this.mode = mode;
    }

    /** The ease-in shape on [0, 1]: 0 at 0 and 1 at 1. */
    protected abstract float easeIn(float t);

    /** Value after {@code time} of {@code duration} seconds, going from begin by change. */
    public float calcEasing(float time, float begin, float change, float duration) {
        float t = duration <= 0 ? 1f : Math.max(0f, Math.min(1f, time / duration));
        float f;
        if (mode == OUT) {
            f = 1f - easeIn(1f - t);
        } else if (mode == IN_OUT) {
            f = t < 0.5f ? easeIn(2f * t) / 2f : 1f - easeIn(2f - 2f * t) / 2f;
        } else {
            f = easeIn(t);
        }
        return begin + change * f;
    }

    /** t^exponent: 1 linear, 2 quad, 3 cubic, 4 quart, 5 quint. */
    public static Easing power(final int exponent, int mode) {
        return new Easing(mode) {
            @Override
            protected float easeIn(float t) {
                return (float) Math.pow(t, exponent);
            }
        };
    }

    public static Easing sine(int mode) {
        return new Easing(mode) {
            @Override
            protected float easeIn(float t) {
                return 1f - (float) Math.cos(t * Math.PI / 2);
            }
        };
    }

    public static Easing expo(int mode) {
        return new Easing(mode) {
            @Override
            protected float easeIn(float t) {
                return t <= 0f ? 0f : (float) Math.pow(2, 10 * (t - 1));
            }
        };
    }

    /** A growing spring: period 0.3, amplitude 1. */
    public static Easing elastic(int mode) {
        return new Easing(mode) {
            @Override
            protected float easeIn(float t) {
                if (t <= 0f || t >= 1f) {
                    return t <= 0f ? 0f : 1f;
                }
                double period = 0.3;
                double shift = period / 4;
                return (float) (-Math.pow(2, 10 * (t - 1)) * Math.sin((t - 1 - shift) * 2 * Math.PI / period));
            }
        };
    }
}
