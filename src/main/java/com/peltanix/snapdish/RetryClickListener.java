/*
 * Retries the place lookup on the Where screen with an empty query, passing false to searchPlaces.
 */
package com.peltanix.snapdish;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final Where where;

	RetryClickListener(Where where) {
		this.where = where;
	}

	@Override
	public void onClick(View v) {
		where.searchPlaces("", false);
	}
}
