/*
 * Drives a pull-to-refresh header's progress bar through the library's HeaderTransformer
 * callbacks. onViewCreated finds the bar and resets it, onPulled tracks the finger,
 * onReleaseToRefresh fills the bar, onRefreshStarted makes it indeterminate and onReset clears it.
 * Every step checks for a null bar, so a header layout without R.id.progress_bar shows no progress
 * and raises no error.
 */
package com.peltanix.snapdish.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.peltanix.snapdish.R;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * Pull-to-refresh header (R.layout.refresh_header) whose horizontal progress bar
 * (R.id.progress_bar) fills smoothly with the pull and turns indeterminate while refreshing.
 */
public class SmoothProgressHeaderTransformer extends HeaderTransformer {

    /** Fine steps, so the bar moves smoothly with the finger. */
    private static final int PROGRESS_MAX = 1000;

    private View headerView;
    private ProgressBar progressBar;

    @Override
    public void onViewCreated(Activity activity, View headerView) {
        this.headerView = headerView;
        this.progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setMax(PROGRESS_MAX);
        }
        // Called after setMax, so the bar starts empty and determinate on the 0 to 1000 scale.
        onReset();
    }

    @Override
    public void onReset() {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onPulled(float percentagePulled) {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            // The pull fraction is capped and scaled to 0..1000: 0.42 gives 420, and an overpull
            // of 1.3 gives 1000.
            progressBar.setProgress(Math.round(Math.min(1f, percentagePulled) * PROGRESS_MAX));
        }
    }

    @Override
    public void onRefreshStarted() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
        }
    }

    @Override
    public void onReleaseToRefresh() {
        if (progressBar != null) {
            progressBar.setProgress(PROGRESS_MAX);
        }
    }

    @Override
    public boolean showHeaderView() {
        // Returns true only when the visibility actually changed; a missing or already visible
        // header gives false.
        if (headerView == null || headerView.getVisibility() == View.VISIBLE) {
            return false;
        }
        headerView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean hideHeaderView() {
        if (headerView == null || headerView.getVisibility() != View.VISIBLE) {
            return false;
        }
        headerView.setVisibility(View.GONE);
        return true;
    }
}
