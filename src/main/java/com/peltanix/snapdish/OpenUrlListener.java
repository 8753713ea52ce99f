/*
 * Opens the binder's product URL in the Browser activity, passing the product title and a flag
 * that keeps links inside it. The fragment must still be attached, because its activity is the
 * intent context.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlListener implements View.OnClickListener {

	final ProductInfoBinder binder;
	
	OpenUrlListener(ProductInfoBinder binder) {
		this.binder = binder;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(binder.fragment.getActivity(), Browser.class);
		intent.putExtra("com.peltanix.snapdish.TITLE", binder.product.getTitle());
		intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
		intent.setData(Uri.parse(binder.product.getUrl()));
		binder.fragment.startActivity(intent);
	}

}
