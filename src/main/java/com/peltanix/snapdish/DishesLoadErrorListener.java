package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;

import java.util.ArrayList;
import java.util.List;

class DishesLoadErrorListener extends ErrorLogListener {
    final FragmentDishes fragment;
    DishesLoadErrorListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // loading is cleared before the lifecycle check, so a detached fragment can still load
        // again.
        fragment.loading = false;
        if (fragment.getActivity() == null || fragment.getView() == null || fragment.destroyed) {
            return;
        }
        if (fragment.page == 0) {
            fragment.getView().findViewById(R.id.initial_wait).setVisibility(View.GONE);
            // Fall back to the locally uploaded dishes when the first page fails
            List<Dish> uploadedDish = fragment.loadUploadedDishes();
            if (uploadedDish != null && !uploadedDish.isEmpty()) {
                // The first-page fallback goes through the success path, which puts the local
                // uploads in front of the (here empty) page and also hides the refresh indicator.
                fragment.createLoadSuccessListener().onResponse(new ArrayList<Dish>());
                // As below, so that the footer's retry asks for the failed first page again.
                fragment.page--;
                return;
            }
        }
        fragment.hideActivityRefreshing();
        // The footer button loads page + 1, so stepping back makes it ask for the failed page
        // again.
        fragment.page--;
        fragment.showFooterButton();
        Toast.makeText(fragment.getActivity(),
                R.string.error_connection, Toast.LENGTH_SHORT).show();
    }
}
