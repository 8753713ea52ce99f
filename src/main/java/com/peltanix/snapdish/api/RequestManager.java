/*
 * Single holder for the app's Volley request queue; INSTANCE.setRequestQueue must run before any
 * static getter or cancel call, which otherwise throw IllegalStateException.
 */
package com.peltanix.snapdish.api;

import com.android.volley.RequestQueue;

public enum RequestManager {
	INSTANCE;

	private static RequestQueue sRequestQueue = null;
	public static final String TAG = RequestManager.class.getName();
	
	public void setRequestQueue(RequestQueue queue){
		sRequestQueue = queue;
	}
	
	public static RequestQueue getRequestQueue(){		
		if (sRequestQueue == null){
			throw new IllegalStateException("Not initialized");
		} else {
			return sRequestQueue;
		}
	}
	
	public static void cancelAll(){
		getRequestQueue().cancelAll(new AcceptAllFilter());
	}

	public static void cancelAll(Object tag) {
		// Volley cancels only the queued requests whose tag equals this one.
		getRequestQueue().cancelAll(tag);
	}
}
