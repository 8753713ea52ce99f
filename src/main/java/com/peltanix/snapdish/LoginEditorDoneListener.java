/*
 * Keyboard action handler on the login form that starts a login attempt when the send action
 * fires.
 */
package com.peltanix.snapdish;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorDoneListener implements TextView.OnEditorActionListener {
final Login login;
LoginEditorDoneListener(Login login) {
	this.login=login;
}
@Override
public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	if(actionId == EditorInfo.IME_ACTION_SEND) {
		login.attemptLogin();
	}
	// Returning true consumes every editor action, including actions other than send.
	return true;
}
}
