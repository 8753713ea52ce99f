/*
 * Closes the recipe form with a cancelled result when the dialog's cancel button is pressed, then
 * dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class RecipeFormCancelListener implements DialogInterface.OnClickListener {
    RecipeForm form;

    RecipeFormCancelListener(RecipeForm form) {
        this.form = form;
    }

    public void onClick(DialogInterface dialog, int id) {
        form.setResult(Activity.RESULT_CANCELED);
        form.finish();
        dialog.dismiss();
    }
}
