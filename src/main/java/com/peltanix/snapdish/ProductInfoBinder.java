/*
 * Fills a fragment's product header with the product owner's details and the product itself, and
 * wires up its click targets. As a Runnable it can be posted to run later, but run() reads
 * fragment.getView() at every step, so the view must exist when it runs. The follow button and the
 * arrow use the same type-0 rule as ProductFollowListener, which keeps them consistent after later
 * follow changes. The details button opens the product URL through OpenUrlListener, which reads
 * this binder's fragment and product.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

class ProductInfoBinder implements Runnable {

	final ProductDetailFragment fragment;
	final User user;
	final Product product;
	
	ProductInfoBinder(ProductDetailFragment fragment, User user, Product product) {
		this.fragment = fragment;
		this.user = user;
		this.product = product;
	}
	
	@Override
	public void run() {
		// The info area and the cover image both send their clicks to the fragment's own onClick.
		fragment.getView().findViewById(R.id.layout_info_sub).setOnClickListener(fragment);
		fragment.getView().findViewById(R.id.cover_image).setOnClickListener(fragment);
		
		FollowButton button;
		
		button = (FollowButton) fragment.getView().findViewById(R.id.button_follow);
		button.setTarget(user);
		
		TextView fullName = (TextView) fragment.getView().findViewById(R.id.full_name);
		fullName.setText(user.getFullName());
		Utils.setUserIcon(fullName, user.getUserType());

		((TextView) fragment.getView().findViewById(R.id.account_name)).setText(user.getAccountName());
		ImageView userImage = (ImageView) fragment.getView().findViewById(R.id.user_image);
		ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), userImage, App.dpToPx(40), true);
		if (user.getFollowType() == 0) {
			fragment.getView().findViewById(R.id.button_follow).setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.image_arrow).setVisibility(View.GONE);
		} else {
			fragment.getView().findViewById(R.id.button_follow).setVisibility(View.GONE);
			fragment.getView().findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);
		}			
		
		ImageView iv = (ImageView) fragment.getView().findViewById(R.id.cover_image);
		// The cover image is loaded from the product image's URL, not by id as user images are.
		ImageManager.load(ApiClient.UrlType.URL, product.getImage().getUrl(), iv);
		
		((TextView) fragment.getView().findViewById(R.id.title)).setText(product.getTitle());
		((TextView) fragment.getView().findViewById(R.id.desc)).setText(product.getDescription());
		
		// The button text comes from the product's URL label.
		Button btn = (Button) fragment.getView().findViewById(R.id.button_details);
		btn.setText(product.getUrlLabel());
		btn.setOnClickListener(new OpenUrlListener(this));
	}

}
