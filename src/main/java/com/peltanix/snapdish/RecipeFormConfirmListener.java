/*
 * Confirms the recipe form. It returns the edited text and an adjusted number to the caller with
 * an OK result, then closes the form and dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;

class RecipeFormConfirmListener implements DialogInterface.OnClickListener {
    RecipeForm form;
    SpannableStringBuilder text;

    RecipeFormConfirmListener(RecipeForm form, SpannableStringBuilder text) {
        this.form = form;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int id) {
        Intent result = new Intent();
        // The text is copied to a plain String here, so any styling spans are dropped.
        result.putExtra("com.peltanix.snapdish.TEXT", text.toString());
        // The form number is reduced by one, so a form number of 3 reaches the caller as NO = 2.
        result.putExtra("com.peltanix.snapdish.NO", form.number - 1);
        form.setResult(Activity.RESULT_OK, result);
        form.finish();
        dialog.dismiss();
    }
}
