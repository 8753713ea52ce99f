/*
 * Stores each NumberPicker change in the currentValues slot whose index the picker carries in its
 * tag; for example, tag 1 and value 7 set currentValues[1] to 7.
 */
package com.peltanix.snapdish.ui.settings;

import android.widget.NumberPicker;

class PickerValueListener implements NumberPicker.OnValueChangeListener {
	
	final IntegerPickerFragment fragment;
	
	PickerValueListener(IntegerPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Integer idx = (Integer) picker.getTag();
		fragment.currentValues[idx] = newVal;
	}
}
