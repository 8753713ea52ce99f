/*
 * Copies each non-blank edit of a compat picker's text field into the fragment's currentValues
 * slot named by the field's Integer tag, after clamping it to the field's min and max.
 */
package com.peltanix.snapdish.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.peltanix.snapdish.libs.Utils;

class InputWatcher implements TextWatcher {
	
	final IntegerPickerFragment fragment;
	final EditText text;
	final int min;
	final int max;
	
	InputWatcher(IntegerPickerFragment fragment, EditText text, int min, int max) {
		this.fragment = fragment;
		this.text = text;
		this.min = min;
		this.max = max;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Not needed
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Not needed
	}

	@Override
	public void afterTextChanged(Editable s) {

		if(!Utils.isBlank(s.toString())) {				
			// Only the stored number is clamped: typing 150 with max 99 stores 99 while the field
			// still shows 150.
			int value = (int) Utils.clamp(Integer.parseInt(s.toString()), min, max);
			Integer idx = (Integer) text.getTag();
			fragment.currentValues[idx] = value;
		}
	}
}
