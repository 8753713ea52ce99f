/*
 * Updates the product header after a follow change. Follow type 0 shows the follow button and
 * hides the arrow, and any other type does the reverse. Nothing happens when the fragment
 * currently has no view.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class ProductFollowListener extends NoOpFollowCallback {

	final ProductDetailFragment fragment;
	
	ProductFollowListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFollowChanged(Followable target) {
		if (fragment.getView() != null) {
			if (target.getFollowType() == 0) {
				fragment.getView().findViewById(R.id.button_follow).setVisibility(View.VISIBLE);
				fragment.getView().findViewById(R.id.image_arrow).setVisibility(View.GONE);
			} else {
				fragment.getView().findViewById(R.id.button_follow).setVisibility(View.GONE);
				fragment.getView().findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);
			}
		}
	}

}
