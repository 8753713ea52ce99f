/*
 * Closes the recipe dialog on a button press and changes nothing else.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class RecipeDismissListener implements DialogInterface.OnClickListener {
    final Recipe recipe;

    RecipeDismissListener(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
