/*
 * Dialog button handler that finishes the input form with RESULT_CANCELED, returning no text to
 * the caller, then dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class InputFormCancelListener implements DialogInterface.OnClickListener {
final InputForm form;
InputFormCancelListener(InputForm form) {
	super();
	this.form=form;
}
@Override
public void onClick(DialogInterface dialog, int which) {
	form.setResult(Activity.RESULT_CANCELED);
	form.finish();
	dialog.dismiss();
}
}
