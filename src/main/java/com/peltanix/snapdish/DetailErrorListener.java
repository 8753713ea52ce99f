/*
 * Logs a failed request through ErrorLogListener, then asks the detail activity to refresh its
 * views despite the failure.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class DetailErrorListener
  extends ErrorLogListener
{
  final DetailActivity activity;
  
  DetailErrorListener(DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    super.onErrorResponse(error);
    this.activity.updateViews();
  }
}
