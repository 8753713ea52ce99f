/*
 * Requests the fragment's next page of dishes on every click of the view it is attached to.
 */
package com.peltanix.snapdish;

import android.view.View;

class DishesRetryClickListener implements View.OnClickListener {
    final FragmentDishes fragment;
    DishesRetryClickListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNextPage();
    }
}
