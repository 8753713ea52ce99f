/*
 * A Volley error that can also carry the raw error text an API returned, which getErrorMessage
 * exposes alongside the usual detail message.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ApiError extends VolleyError {

	private String errorMessage = "";
	
	public ApiError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ApiError(String detailMessage, String errorMessage, Throwable throwable) {
		super(detailMessage, throwable);

		this.errorMessage = errorMessage;
	}

	public ApiError(Throwable throwable) {
		super(throwable);
	}

	public ApiError(String detailMessage, Throwable throwable) {
		// Passes null as the error message, so getErrorMessage returns null here, while the
		// NetworkResponse and Throwable constructors keep the empty default.
		this(detailMessage, null, throwable);
	}
	
	public static ApiError createFromResponse(String response) {
		return new ApiError("API returned error: ["+response+"]", response, new Throwable());
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
}
