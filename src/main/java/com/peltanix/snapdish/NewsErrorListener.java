/*
 * On a failed news request, the base class logs the error, then the news fragment handles it.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class NewsErrorListener extends ErrorLogListener {
final NewsListFragment fragment;
NewsErrorListener(NewsListFragment f) {
	fragment=f;
}
@Override
public void onErrorResponse(VolleyError error) {
	super.onErrorResponse(error);
	fragment.onLoadError(error);
}
}
