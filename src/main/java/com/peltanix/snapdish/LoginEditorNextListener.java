/*
 * Moves focus to the given field when the keyboard's next action fires on a login form field.
 */
package com.peltanix.snapdish;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class LoginEditorNextListener implements TextView.OnEditorActionListener {
final Login login;
final EditText text;
LoginEditorNextListener(Login login, EditText text) {
	this.login=login;
	this.text=text;
}
@Override
public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	if(actionId == EditorInfo.IME_ACTION_NEXT) {
		text.requestFocus();
	}
	// Returning true consumes the action, so the keyboard's default handling does not also run.
	return true;
}
}
