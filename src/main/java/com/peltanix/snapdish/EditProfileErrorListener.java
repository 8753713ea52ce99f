/*
 * Handles a failed profile save by hiding the wait indicator and showing one long toast. An
 * ApiError's message is treated as a field code and mapped to a field-specific string. Any other
 * VolleyError goes to the parent ErrorLogListener and shows a connection error.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiError;
import com.peltanix.snapdish.api.ErrorLogListener;

class EditProfileErrorListener extends ErrorLogListener {

	final EditProfile profile;

	EditProfileErrorListener(EditProfile profile) {
		this.profile = profile;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        // The wait indicator is hidden first, so it disappears on every error path.
        this.profile.hideWait();

        int messageRes;

        if (error instanceof ApiError) {
            // The message must be non-null. Matching is exact and case-sensitive, e.g.
            // "email_taken" selects the email-taken string while "EMAIL" falls through to the
            // unknown-input string.
            String errorCode = ((ApiError) error).getErrorMessage();
            if (errorCode.equals("screen_name")) {
                messageRes = R.string.username_must_be_3_15_alphanumeric_characters;
            } else if (errorCode.equals("screen_name_taken")) {
                messageRes = R.string.username_already_taken;
            } else if (errorCode.equals("name")) {
                messageRes = R.string.please_enter_full_name;
            } else if (errorCode.equals("email")) {
                messageRes = R.string.invalid_email;
            } else if (errorCode.equals("email_taken")) {
                messageRes = R.string.email_already_taken;
            } else if (errorCode.equals("phoneNumber")) {
                messageRes = R.string.invalid_phone_number;
            } else if (errorCode.equals("phone_taken")) {
                messageRes = R.string.phone_number_already_taken;
            } else if (errorCode.equals("password")) {
                messageRes = R.string.error_password_format;
            } else if (errorCode.equals("locs")) {
                messageRes = R.string.location_must_be_within_160_characters;
            } else if (errorCode.equals("url")) {
                messageRes = R.string.invalid_url;
            } else if (errorCode.equals("bio")) {
                messageRes = R.string.bio_must_be_within_160_characters;
            } else {
                messageRes = R.string.error_unknown_input;
            }

            // API validation errors print their stack trace but are not passed to the parent
            // listener.
            error.printStackTrace();

        } else {

            super.onErrorResponse(error);

            messageRes = R.string.error_connection;

        }

        Toast.makeText(this.profile, messageRes, Toast.LENGTH_LONG).show();
    }

}
