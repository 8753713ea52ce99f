/*
 * Raises the number in a compat picker's text field by one, unless that would pass the limit.
 */
package com.peltanix.snapdish.ui.settings;

import android.view.View;
import android.widget.EditText;

class IncrementListener implements View.OnClickListener {

	final IntegerPickerFragment fragment;
	final EditText text;
	final int limit;
	
	IncrementListener(IntegerPickerFragment fragment, EditText text, int limit) {
		this.fragment = fragment;
		this.text = text;
		this.limit = limit;
	}
	
	@Override
	public void onClick(View v) {
		int value = Integer.valueOf(text.getText().toString()) + 1;
		// Text 9 with limit 9 gives 10, so the field keeps 9.
		if(value <= limit) {
			text.setText(String.valueOf(value));
		}
	}
}
