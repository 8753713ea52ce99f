/*
 * After the server links the Facebook account, shows a confirmation toast and finishes login on
 * the Login screen held by the parent listener.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

class LoginFacebookSuccessListener implements Response.Listener<JSONObject> {
final LoginUserListener parent;

LoginFacebookSuccessListener(LoginUserListener p) {
	parent=p;
}

@Override
public void onResponse(JSONObject response) {
	Toast.makeText(parent.login, R.string.success_facebook_manual_connect, Toast.LENGTH_LONG).show();
	parent.login.onLoginSuccess();
}
}
