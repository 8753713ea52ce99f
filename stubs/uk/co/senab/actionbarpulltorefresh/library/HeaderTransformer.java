/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, 0.9.x API), which no
 * registry serves: drives the header view through the pull. PullToRefreshLayout calls these
 * hooks; subclasses show and hide the header and draw the progress.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

public abstract class HeaderTransformer {

    /** The header view was inflated from the options' header layout. */
    public void onViewCreated(Activity activity, View headerView) {
    }

    /** Back to the idle state: no pull, no refresh. */
    public void onReset() {
    }

    /** The pull went on; {@code percentagePulled} runs from 0 to 1. */
    public void onPulled(float percentagePulled) {
    }

    public void onRefreshStarted() {
    }

    /** The pull is far enough: refreshing starts now. */
    public void onReleaseToRefresh() {
    }

    /** The refresh has been going on for the options' minimize delay. */
    public void onRefreshMinimized() {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /** Shows the header view; returns whether its visibility changed. */
    public abstract boolean showHeaderView();

    /** Hides the header view; returns whether its visibility changed. */
    public abstract boolean hideHeaderView();
}
