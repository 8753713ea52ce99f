/*
 * Animation listener on both of the daydream's in-animations; when either ends, it loads the next
 * dish, which keeps the slideshow looping.
 */
package com.peltanix.snapdish.daydream;

import android.view.animation.Animation;

class ShowNextDishListener implements Animation.AnimationListener {

    final DeliciousDaydream daydream;

    ShowNextDishListener(DeliciousDaydream daydream) {
        this.daydream = daydream;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        daydream.showNextDish();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
