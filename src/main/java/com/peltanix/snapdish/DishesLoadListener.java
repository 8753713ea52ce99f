/*
 * Applies a fetched page of dishes to the list fragment. On page 0 it puts the local uploads
 * first, replaces the list, and shows a tooltip or else fetches the user. Later pages are
 * appended. An empty page marks the feed exhausted and hides the footer. `loading` is cleared only
 * on a non-empty page.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class DishesLoadListener implements Response.Listener<List<Dish>> {
    final FragmentDishes fragment;
    DishesLoadListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<Dish> response) {
        // The response is dropped when the fragment is destroyed, has no view or has no dish list,
        // so no stale view is touched.
        if (fragment.destroyed || fragment.getView() == null ||
                fragment.dishes == null) {
            return;
        }
        fragment.hideActivityRefreshing();
        if (fragment.page == 0) {
            // The first page starts with the locally uploaded dishes
            if (fragment.uploadedDish != null) {
                // A single pending upload takes priority over the stored uploads and is consumed
                // here. A later refresh then reads the stored list instead.
                response.add(0, fragment.uploadedDish);
                fragment.uploadedDish = null;
            } else {
                response.addAll(0, fragment.loadUploadedDishes());
            }

            fragment.getView().findViewById(R.id.initial_wait).setVisibility(View.GONE);
            if (response.isEmpty()) {
                // An empty first page empties the list as well, so no dish stays under the empty
                // view.
                fragment.dishes.clear();
                fragment.adapter.notifyDataSetChanged();
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        // This is checked after the uploads were prepended, so an empty page 0 here means there
        // are neither remote nor local dishes.
        if (response.isEmpty()) {
            fragment.exhausted = true;
            fragment.footerView.setVisibility(View.GONE);
            fragment.hideFooter();
        } else {
            if (fragment.page == 0) {
                // A failed refresh goes to the error listener instead, so it keeps the old dishes
                // on screen.
                fragment.dishes.clear();
                // The user fetch runs only when no tooltip was shown, so the two never start from
                // the same page 0 load.
                boolean shown = TooltipHelper.showTooltipIfNeeded(fragment.getActivity(), 200);
                if (!shown) {
                    fragment.fetchUser();
                }
            } else {
                fragment.footerLoading.setVisibility(View.GONE);
            }
            fragment.dishes.addAll(response);
            fragment.adapter.notifyDataSetChanged();
            if (!fragment.dishes.isEmpty()) {
                fragment.listDishes.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);
                fragment.showFooterButton();
            } else {
                fragment.listDishes.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                fragment.hideFooter();
            }
            fragment.loading = false;
        }
    }
}
