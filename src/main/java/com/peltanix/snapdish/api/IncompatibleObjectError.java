/*
 * A Volley error type with an optional detail message and no extra data.
 */
package com.peltanix.snapdish.api;

import com.android.volley.VolleyError;

public class IncompatibleObjectError extends VolleyError{

	public IncompatibleObjectError(){
		super();
	}
	
	public IncompatibleObjectError(String detailMessage) {
		super(detailMessage);
	}

}
