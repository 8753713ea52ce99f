/*
 * Logs the failed request through the base listener, then hides the attention banner. It does
 * nothing more when the fragment has no activity or view, or is destroyed.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class DishesFirstErrorListener extends ErrorLogListener {
    final FragmentDishes fragment;
    DishesFirstErrorListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (fragment.getActivity() == null || fragment.getView() == null || fragment.destroyed) {
            return;
        }
        fragment.getView().findViewById(R.id.layout_attention).setVisibility(View.GONE);
    }
}
