/*
 * Adds one page of products to the fragment's list, clearing it first when page is 0, then
 * refreshes the adapter, footer and empty view.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Product;

import java.util.List;

class ProfileProductsListener implements Response.Listener<List<Product>> {

  final ProfileFragment fragment;
  
  ProfileProductsListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onResponse(List<Product> response) {
    if (fragment.getActivity() != null) {
      if (fragment.page == 0) {
        fragment.products.clear();
      }
      fragment.hideProgress();
      fragment.showFooterButton();
      fragment.products.addAll(response);
      fragment.productAdapter.notifyDataSetChanged();
      // Paging ends on an empty page, when page reaches getPageSize(), or on fewer than 10 items;
      // a page of 7 products marks the end and hides the footer.
      if (response.isEmpty() || fragment.page >= fragment.getPageSize() || response.size() < 10) {
        fragment.setEndReached(true);
        fragment.hideFooter();
      }
      fragment.errorView.setVisibility(fragment.products.isEmpty() ? View.VISIBLE : View.GONE);
      fragment.stopLoading();
    }
  }
}
