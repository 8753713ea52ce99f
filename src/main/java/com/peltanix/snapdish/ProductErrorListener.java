/*
 * Logs a failed product request. Only while the fragment is attached and not destroyed does it
 * hide the progress view and show a short connection error toast, so a detached fragment is never
 * touched.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProductErrorListener extends ErrorLogListener {

	final ProductDetailFragment fragment;
	
	ProductErrorListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		
		if (fragment.getActivity() != null && !fragment.destroyed) {
			fragment.progressView.setVisibility(View.GONE);
			Toast.makeText(fragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
		}
	}

}
