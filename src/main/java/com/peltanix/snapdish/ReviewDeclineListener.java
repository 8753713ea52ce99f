/*
 * Marks the review prompt as handled when this dialog button is pressed. It sets `App.review` and
 * commits it to the session preferences under "review".
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class ReviewDeclineListener implements DialogInterface.OnClickListener {
    final FragmentDishes fragment;
    ReviewDeclineListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        App.review = true;
        App.getSessionEditor().putBoolean("review", App.review).commit();
    }
}
