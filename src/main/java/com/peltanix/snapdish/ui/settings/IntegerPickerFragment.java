/*
 * Builds a dialog with one number picker per title, laid out side by side, with per-picker limits
 * and start values read from the fragment arguments. Each picker's index is stored in its view
 * tag, so the shared listeners write edits into the matching slot of currentValues. OK hands
 * currentValues to the callback, the neutral button hands null, and cancel just closes the dialog.
 * The callback is a plain field set through setCallback.
 */
package com.peltanix.snapdish.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peltanix.snapdish.R;

// Pre-API 11 devices get an EditText with increment/decrement buttons
// in place of NumberPicker.

public class IntegerPickerFragment extends DialogFragment {

	private String title;
	private String[] titles;
	private int[] mins;
	private int[] maxs;
	private int[] values;
	
	private boolean compat;
	
	/**
	 * Holds one entry per title and is updated live as the pickers change; this is the array OK
	 * delivers.
	 */
	int[] currentValues;
	
	IntArrayCallback callback;

	public static IntegerPickerFragment newInstance(String title, String[] titles, int[] mins, int[] maxs, int[] initialValues) {
		IntegerPickerFragment frag = new IntegerPickerFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("titles", titles);
		args.putIntArray("mins", mins);
		args.putIntArray("maxs", maxs);
		args.putIntArray("values", initialValues);
		frag.setArguments(args);
		
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		titles = getArguments().getStringArray("titles");
		mins = getArguments().getIntArray("mins");
		maxs = getArguments().getIntArray("maxs");
		values = getArguments().getIntArray("values");
		
		// With no start values the slots begin at zero, for instance {0, 0} for two titles.
		currentValues = values != null ? values : new int[titles.length];
		
		// Decides once, before any dialog is built, which of the two picker layouts is used.
		compat = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup linearLayout = (ViewGroup) inflater.inflate(R.layout.dialog_horizontal_items, null);

		// The titles, mins and maxs arrays are indexed together here, so mins and maxs need at
		// least as many entries as titles, and values does too when given.
		for(int index = 0; index < titles.length; index++) {
			
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				compat ? R.layout.dialog_number_picker_compat : R.layout.dialog_number_picker, 
				linearLayout, false
			);
			
			if(viewGroup != null) {
				viewGroup.setPadding(20, 30, 20, 30);
				((TextView) viewGroup.findViewById(R.id.title)).setText(titles[index]);
				
				if(!compat) {

					NumberPicker picker = (NumberPicker) viewGroup.findViewById(R.id.picker);				
					picker.setMaxValue(maxs[index]);
					picker.setMinValue(mins[index]);
					// Wrapping is off, so scrolling stops at the limits instead of jumping from
					// max to min.
					picker.setWrapSelectorWheel(false);

					if(values != null) {
						picker.setValue(values[index]);
					}
					
					picker.setTag(Integer.valueOf(index));
					picker.setOnValueChangedListener(new PickerValueListener(this));
					
				} else {
					
					EditText editText = (EditText) viewGroup.findViewById(R.id.numberpicker_input);
					View infButton = viewGroup.findViewById(R.id.increment);
					View decButton = viewGroup.findViewById(R.id.decrement);
					
					int max = maxs[index];
					int min = mins[index];
					
					infButton.setOnClickListener(new IncrementListener(this, editText, max));
					decButton.setOnClickListener(new DecrementListener(this, editText, min));

					// The start text is set before the watcher is added, so it does not fire
					// InputWatcher.
					if(values != null) {
						editText.setText(String.valueOf(values[index]));
					}
					
					editText.setTag(Integer.valueOf(index));
					editText.addTextChangedListener(new InputWatcher(this, editText, min, max));
				}
				
				linearLayout.addView(viewGroup);
			}
		}

		return new AlertDialog.Builder(getActivity()).setTitle(title).setCancelable(true)				
			.setView(linearLayout)
			.setNegativeButton(android.R.string.cancel, null)
			.setNeutralButton(getString(R.string.status_unspecified), new ResetListener(this))
			.setPositiveButton(android.R.string.ok, new ConfirmListener(this))
			.create();
	}			
	
	public void setCallback(IntArrayCallback callback) {
		this.callback = callback;
	}
}
