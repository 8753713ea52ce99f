/*
 * Handles a successful profile save: it hides the wait indicator, asks ApiClient for the current
 * user App.userId with the response ignored and errors only logged, then closes the edit screen.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;

import org.json.JSONObject;

class EditProfileSaveListener implements Response.Listener<JSONObject> {

	final EditProfile profile;

	EditProfileSaveListener(EditProfile profile) {
		this.profile = profile;
	}

    @Override
    public void onResponse(JSONObject response) {
        this.profile.hideWait();

        ApiClient.INSTANCE.getUser(null, new IgnoreResponseListener<>(), new ErrorLogListener(), true, App.userId);

        ApiClient.INSTANCE.getUser(null, new IgnoreResponseListener<>(), new ErrorLogListener(), true, App.userId);

        this.profile.finish();
    }

}
