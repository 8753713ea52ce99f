/*
 * Hides the refresh indicator, then maps a failed sign-up to a toast. API errors with a known
 * field code get the matching validation message and are not logged. Unknown codes and non-API
 * errors are logged through the parent listener.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiError;
import com.peltanix.snapdish.api.ErrorLogListener;

class SignUpErrorListener extends ErrorLogListener {
	final SignUp signUp;
	SignUpErrorListener(SignUp signUp) {
		this.signUp = signUp;
	}
    @Override
    public void onErrorResponse(VolleyError error) {
        signUp.hideRefreshing();
        // Default for non-API errors such as network failures, which are also logged in the else
        // branch below.
        int textId = R.string.error_connection;
        if(error instanceof ApiError) {
	        String apiError = ((ApiError) error).getErrorMessage();
	        // Calling equals on the constant keeps a null message from throwing, and a null
	        // message falls through to the generic sign-up error.
	        if("name".equals(apiError)) {
	        	textId = R.string.please_enter_full_name;
	        }else if("email".equals(apiError)) {
	            textId = R.string.invalid_email;
	        }else if("email_taken".equals(apiError)) {
	            textId = R.string.email_already_taken;
	        }else if("password".equals(apiError)) {
	            textId = R.string.error_password_format;
	        }else {
	        	super.onErrorResponse(error);
	            textId = R.string.error_signup;
	        }
        }else {
        	super.onErrorResponse(error);
        }
        Toast.makeText(signUp, textId, Toast.LENGTH_LONG).show();
    }
}
