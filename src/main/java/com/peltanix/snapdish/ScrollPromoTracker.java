/*
 * DetailUpdater installs this on the scroll view, with the promoted list's top offset as the
 * threshold.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.BoundsChangeListener;

/**
 * Reports the promoted dishes once the scroll position reaches their list.
 */
class ScrollPromoTracker
  implements BoundsChangeListener
{
  /**
   * Limits the report to one per tracker.
   */
  private boolean tracked;
  final DetailUpdater parent;
  final int threshold;
  
  ScrollPromoTracker(DetailUpdater parent, int threshold)
  {
    this.parent = parent;
    this.threshold = threshold;
  }
  
  @Override
  public void onBoundsChanged(int left, int top, int oldLeft, int oldTop)
  {
    // With a threshold of 800, a top of 799 does nothing and a top of 800 reports.
    if ((!this.tracked) && (top >= this.threshold))
    {
      Tracking.trackAdImpressions(this.parent.activity, this.parent.dish.getPromotedDishes());
      this.tracked = true;
    }
  }
}
