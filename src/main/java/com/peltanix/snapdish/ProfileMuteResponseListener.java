/*
 * Handles a successful mute toggle on a profile by updating the title and showing a toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

class ProfileMuteResponseListener implements Response.Listener<JSONObject> {
    final ProfileFragment fragment;

    ProfileMuteResponseListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Passes the inverse of the current flag to updateMuteTitle. The toast then picks its
        // message from fragment.muted as it stands after that call, using the application context.
        fragment.updateMuteTitle(!fragment.muted);
        Toast.makeText(App.getInstance(), fragment.muted ? R.string.resnap_mute_is_on : R.string.resnap_mute_is_off, Toast.LENGTH_LONG).show();
    }
}
