/*
 * Hides ProductsList's progress indicator and hands it the fetched accounts. Responses that arrive
 * after the list is destroyed are ignored.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

import java.util.List;

class ProductUsersListener implements Response.Listener<List<User>> {

	final ProductsList productsList;
	
	ProductUsersListener(ProductsList productsList) {
		this.productsList = productsList;
	}
	
	@Override
	public void onResponse(List<User> accounts) {
		if (!productsList.destroyed) {
			productsList.hideProgress();
			productsList.showAccounts(accounts);
		}		
	}

}
