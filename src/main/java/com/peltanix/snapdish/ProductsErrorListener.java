/*
 * Logs a failed request. Unless the list is destroyed, it then hides the progress indicator,
 * passes null to showAccounts in place of a result, and shows a long connection error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProductsErrorListener extends ErrorLogListener {

	final ProductsList productsList;
	
	ProductsErrorListener(ProductsList productsList) {
		this.productsList = productsList;
	}
	
	@Override
	public void onErrorResponse(VolleyError arg0) {
		super.onErrorResponse(arg0);
		
		if (!productsList.destroyed) {
			productsList.hideProgress();
			productsList.showAccounts(null);
			Toast.makeText(productsList, R.string.error_connection, Toast.LENGTH_LONG).show();
		}
	}

}
