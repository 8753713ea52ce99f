/*
 * Stand-in for AniDroid (net.mediavrog.ani.Ani), which no registry serves: a time-based tween of
 * one float or int field of a target object, found by name. It starts when created, and its owner
 * calls calculate() on every frame to write the value for the current time.
 */
package net.mediavrog.ani;

import android.os.SystemClock;

import java.lang.reflect.Field;

import net.mediavrog.ani.easing.Easing;

public class Ani implements Animation, AniConstants {

    private final Object target;
    private final Field field;
    private final float duration;
    private final Easing easing;

    private float begin;
    private float end;

    private String playMode = FORWARD;
    /** Plays in all, or -1 for endless. */
    private int repeatCount = 1;
    private int playsDone;

    /** Uptime at which the current play began (moved on by seek and resume). */
    private long playStart;
    private float pausedAt;
    private boolean playing;
    private boolean paused;
    private boolean ended;

    private AnimationStateChangeListener listener;

    private Ani(Object target, float duration, String fieldName, float value, Easing easing, boolean from) {
        this.target = target;
        this.field = findField(target.getClass(), fieldName);
        this.duration = duration;
        this.easing = easing;
        if (from) {
            begin = value;
            end = readField();
        } else {
            begin = readField();
            end = value;
        }
        start();
    }

    /** Tweens the field from its current value to {@code end}. */
    public static Ani to(Object target, float duration, String fieldName, float end, Easing easing) {
        return new Ani(target, duration, fieldName, end, easing, false);
    }

    /** Tweens the field from {@code begin} to its current value. */
    public static Ani from(Object target, float duration, String fieldName, float begin, Easing easing) {
        return new Ani(target, duration, fieldName, begin, easing, true);
    }

    /** Plays {@code count} times in all (1 or less: once). */
    public void repeat(int count) {
        repeatCount = count > 1 ? count : 1;
    }

    /** Plays forever. */
    public void repeat() {
        repeatCount = -1;
    }

    /** FORWARD, or YOYO: every repeat runs back the other way. */
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setOnAnimationStateChangeListener(AnimationStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        playsDone = 0;
        playStart = SystemClock.uptimeMillis();
        playing = true;
        paused = false;
        ended = false;
        writeField(begin);
    }

    @Override
    public void calculate() {
        if (!playing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float time = (now - playStart) / 1000f;
        if (time < duration) {
            writeField(easing.calcEasing(time, begin, end - begin, duration));
            return;
        }
        writeField(end);
        playsDone++;
        if (repeatCount == -1 || playsDone < repeatCount) {
            if (YOYO.equals(playMode)) {
                float swap = begin;
                begin = end;
                end = swap;
            }
            playStart = now;
        } else {
            playing = false;
            ended = true;
            if (listener != null) {
                listener.onEnd(this);
            }
        }
    }

    @Override
    public void seek(float value) {
        float time = Math.max(0f, Math.min(1f, value)) * duration;
        playStart = SystemClock.uptimeMillis() - (long) (time * 1000);
        pausedAt = time;
        ended = false;
        writeField(easing.calcEasing(time, begin, end - begin, duration));
    }

    @Override
    public void pause() {
        if (playing) {
            pausedAt = (SystemClock.uptimeMillis() - playStart) / 1000f;
            playing = false;
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            playStart = SystemClock.uptimeMillis() - (long) (pausedAt * 1000);
            playing = true;
            paused = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    float getDuration() {
        return duration;
    }

    /** Starts again from the field's current value (a step of a sequence goes on from there). */
    void startFromCurrentValue() {
        begin = readField();
        start();
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (f.getType() != Float.TYPE && f.getType() != Integer.TYPE) {
                    throw new IllegalArgumentException("Field " + name + " is not float or int");
                }
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    private float readField() {
        try {
            return field.getType() == Float.TYPE ? field.getFloat(target) : field.getInt(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeField(float value) {
        try {
            if (field.getType() == Float.TYPE) {
                field.setFloat(target, value);
            } else {
                field.setInt(target, (int) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
