/*
 * On a failed request, the base class logs the error, then refreshing stops, the empty view is
 * updated and a long connection-error toast is shown.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class OfficialErrorListener extends ErrorLogListener{
final OfficialAccount account;
OfficialErrorListener(OfficialAccount account) {
	super();
	this.account=account;
}
@Override
public void onErrorResponse(VolleyError error) {
	super.onErrorResponse(error);
	account.hideRefreshing();
	account.updateEmptyView();
	Toast.makeText(account, R.string.connection_error, Toast.LENGTH_LONG).show();
}
}
