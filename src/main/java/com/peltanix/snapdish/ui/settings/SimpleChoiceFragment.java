/*
 * Shows a titled list of choices built from the titles array. Tapping one passes that title and
 * the value at the same position to the callback through ChoiceClickListener. The title and both
 * arrays come from the fragment arguments, while the callback is a plain field set through
 * setCallback.
 */
package com.peltanix.snapdish.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

public class SimpleChoiceFragment extends DialogFragment {
	
	private String title;
	
	String[] titles;
	/**
	 * Kept as Object[] to fit ChoiceCallback, though newInstance only stores strings.
	 */
	Object[] values;

	ChoiceCallback callback;

	public static SimpleChoiceFragment newInstance(String title, String[] titles, String[] values) {
		SimpleChoiceFragment frag = new SimpleChoiceFragment();
		
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("titles", titles);
		args.putStringArray("values", values);
		frag.setArguments(args);
		
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		titles = getArguments().getStringArray("titles");
		values = getArguments().getStringArray("values");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
				android.R.layout.simple_dropdown_item_1line, titles);
		
		// The cancel button sits in the neutral slot and has no listener, so it only closes the
		// dialog.
		return new AlertDialog.Builder(getActivity()).setTitle(title).setCancelable(true)				
				.setNeutralButton(android.R.string.cancel, null)
				.setAdapter(adapter, new ChoiceClickListener(this))
				.create();
	}
	
	public void setCallback(ChoiceCallback callback) {
		this.callback = callback;
	}
}
