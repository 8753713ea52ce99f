/*
 * Receives the JSON response of a successful contact request and takes no action on it.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class SelectContactSuccessListener implements Response.Listener<JSONObject> {
    SelectContactUserList list;

    SelectContactSuccessListener(SelectContactUserList list) {
        this.list = list;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
