/*
 * Animates a ProgressBar's value. animateToProgress records the start and target values and starts
 * this animation on the bar, and the framework then calls applyTransformation on each frame to set
 * the value in between.
 */
package com.peltanix.snapdish.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar smoothly from its current progress to a new value over a fixed duration.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, long durationMillis) {
        this.progressBar = progressBar;
        setDuration(durationMillis);
    }

    /**
     * Starts from wherever the bar is now, so a new target given mid-animation continues from the
     * value already reached.
     */
    public void animateToProgress(int progress) {
        from = progressBar.getProgress();
        to = progress;
        progressBar.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear step between the two values, truncated to int: from 20 to 80 at interpolatedTime
        // 0.5 sets 50.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
