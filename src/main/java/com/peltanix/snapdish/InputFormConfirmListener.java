/*
 * Dialog button handler that returns the entered text to the form's caller as the TEXT extra with
 * RESULT_OK, then closes the form.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;

class InputFormConfirmListener  implements DialogInterface.OnClickListener {
final InputForm form;
/**
 * toString runs only on click, so the result carries the text as it stands then, as a plain String
 * without spans.
 */
final SpannableStringBuilder text;
InputFormConfirmListener(InputForm form, SpannableStringBuilder text) {
	super();
	this.form=form;
	this.text=text;
}
@Override
public void onClick(DialogInterface dialog, int which) {
	// 예 - 텍스트를 돌려보내고 입력 폼을 종료합니다.
	Intent                intent = new Intent();
	intent.putExtra("com.peltanix.snapdish.TEXT", text.toString());
	form.setResult(Activity.RESULT_OK, intent);
	form.finish();
	dialog.dismiss();
}
}
