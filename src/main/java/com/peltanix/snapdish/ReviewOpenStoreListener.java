/*
 * Marks the review as done, then opens the store address read from a string resource chosen by
 * `StoreUtils`, using an `ACTION_VIEW` intent.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peltanix.snapdish.libs.StoreUtils;

class ReviewOpenStoreListener implements DialogInterface.OnClickListener {
    final FragmentDishes fragment;
    ReviewOpenStoreListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The flag is saved before launching, so it persists even if the launch fails.
        App.review = true;
        App.getSessionEditor().putBoolean("review", App.review).commit();
        Uri uri = Uri.parse(fragment.getString(StoreUtils.getExternalStoreNameRes()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(intent);
    }
}
