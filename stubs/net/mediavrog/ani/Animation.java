/*
 * Stand-in for AniDroid (net.mediavrog.ani, an Android port of the Ani tweening library), which
 * no registry serves: the interface shared by single tweens and sequences. The owner calls
 * calculate() once per frame to move the animation on.
 */
package net.mediavrog.ani;

public interface Animation {

    /** Moves the animation to the current time and writes the value to its target. */
    void calculate();

    /** Jumps to a point of the animation: 0 is the start, 1 the end. */
    void seek(float value);

    void start();

    void resume();

    void pause();

    boolean isPlaying();

    boolean isPaused();

    boolean isEnded();

    Object getTarget();
}
