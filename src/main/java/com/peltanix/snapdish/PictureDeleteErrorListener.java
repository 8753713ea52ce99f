/*
 * On a failed user-picture delete, logs the error through the parent listener, then shows a long
 * connection-error toast using the application context.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PictureDeleteErrorListener extends ErrorLogListener {
	final SettingsMenuListener parent;
	PictureDeleteErrorListener(SettingsMenuListener parent) {
		this.parent = parent;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
        Toast.makeText(App.getInstance(), R.string.error_connection, Toast.LENGTH_LONG).show();
	}
}
