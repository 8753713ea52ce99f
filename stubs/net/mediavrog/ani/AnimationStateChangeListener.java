/*
 * Stand-in for AniDroid (net.mediavrog.ani), which no registry serves: told when an animation
 * ends.
 */
package net.mediavrog.ani;

public interface AnimationStateChangeListener {

    void onEnd(Animation animation);
}
