/*
 * Stand-in for AniDroid (net.mediavrog.ani), which no registry serves: a listener that does
 * nothing until a subclass overrides it.
 */
package net.mediavrog.ani;

public class SimpleAnimationStateChangeListener implements AnimationStateChangeListener {

    @Override
    public void onEnd(Animation animation) {
    }
}
