/*
 * Error side of ProfileResnapListener's two-step load: it holds the page already fetched so that
 * page can still be delivered alone.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

import java.util.List;

/**
 * Passes the unmerged first page through if the resnap fetch fails, so loading still finishes.
 */
class ResnapMergeErrorListener extends ErrorLogListener {

  final ProfileResnapListener parent;
  
  final List list;
  
  ResnapMergeErrorListener(ProfileResnapListener parent, List list) {
    super();
    this.parent = parent;
    this.list = list;
  }

    @Override
    public void onErrorResponse(VolleyError error) {
      // ErrorLogListener handles the error first, then the stored list goes to the parent's
      // fragment as if it were the merged page.
      super.onErrorResponse(error);
      parent.fragment.onPageLoaded(list);
    }
}
