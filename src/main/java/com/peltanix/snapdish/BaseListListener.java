/*
 * Casts a Volley response to a List and hands it to the fragment as a loaded page.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;

import java.util.List;

class BaseListListener implements Response.Listener {
final BaseListFragment fragment;

BaseListListener(BaseListFragment f) {
	fragment=f;
}

@Override
public void onResponse(Object response) {
	List objects = (List) response;
	onListLoaded(objects);
}

public void onListLoaded(List objects) {
	try {
		// Exceptions raised while the fragment applies the page are printed and reported to
		// tracking, not thrown back to Volley.
		fragment.onPageLoaded(objects);
	} catch (Exception e) {
		e.printStackTrace();
		Tracking.logException(e);
	}
}}
