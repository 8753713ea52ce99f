/*
 * Switches the password field between visible and masked input each time the show-password
 * checkbox changes, recording each choice as a UI tracking event.
 */
package com.peltanix.snapdish;

import android.text.Editable;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

class LoginShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
final Login login;
final EditText text;
LoginShowPasswordListener(Login login, EditText text) {
	this.login=login;
	this.text=text;
}

@Override
public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	if(isChecked) {
		Tracking.trackEvent(login, TrackEventType.UI, "check", "Show password");
		// The OR produces the visible-password variation, whose bits already include those of the
		// password variation.
		text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	} else {
		Tracking.trackEvent(login, TrackEventType.UI, "check", "Hide password");
		text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	// 커서를 텍스트 끝으로 옮깁니다.
	Editable etext = text.getText();
	// Changing the input type can move the cursor, so it is placed after the last character again.
	text.setSelection(etext.length());
}
}
