/*
 * Inserts the hash-tag character as a token into the form's comment input when its option view is
 * tapped.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.TagTokenizer;

class InputFormFirstOptionListener implements View.OnClickListener {
final InputForm form;
InputFormFirstOptionListener(InputForm form) {
	super();
	this.form=form;
}
@Override
public void onClick(View v) {
	form.commentInput.insertToken(TagTokenizer.getHashTagChar(), true);
}
}
