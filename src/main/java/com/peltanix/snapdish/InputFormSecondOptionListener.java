/*
 * Inserts the mention character as a token into the form's comment input when the second option
 * view is tapped.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.TagTokenizer;

class InputFormSecondOptionListener implements View.OnClickListener {
final InputForm form;
InputFormSecondOptionListener(InputForm form) {
	super();
	this.form=form;
}
@Override
public void onClick(View v) {
	form.commentInput.insertToken(TagTokenizer.getMentionChar(), true);
}
}
