/*
 * Runs on the content view's queue to build and show one id's tooltip, anchored at the content
 * view's first child, then increments that id's shown count. Exceptions are printed and sent to
 * Tracking instead of propagating to the UI thread.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

final class TooltipRunnable implements Runnable {

    final Activity activity;
    final int tooltipId;
    
    TooltipRunnable(Activity activity, int tooltipId) {
        this.activity = activity;
        this.tooltipId = tooltipId;
    }
    @Override
    public void run() {
        try {
            ViewGroup containView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (containView != null) {
                TooltipWindow ttwindow = TooltipHelper.buildTooltip(activity, tooltipId);
                View anchorView = containView.getChildAt(0);
                ttwindow.show(anchorView);

                SharedPreferences prefs = TooltipHelper.getTooltipPreferences(activity);
                // The count is incremented only after show returns, so a show that throws leaves
                // the tooltip unmarked.
                prefs.edit().putInt("toolTip#" + tooltipId, prefs.getInt("toolTip#" + tooltipId, 0) + 1).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

    }
}
