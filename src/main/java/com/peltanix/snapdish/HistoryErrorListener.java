/*
 * After the base class logs a failed history request, stops the History screen's refresh indicator
 * so it does not keep spinning.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class HistoryErrorListener extends ErrorLogListener {
final History history;

HistoryErrorListener(History history) {
	this.history = history;
}

@Override
public void onErrorResponse(VolleyError error) {
	super.onErrorResponse(error);
	history.hideRefreshing();
}
}
