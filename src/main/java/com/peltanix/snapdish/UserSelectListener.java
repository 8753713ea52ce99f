/*
 * Takes a user id from a Volley string response and opens ProfileActivity for it. The id goes in
 * the USERID extra, and the launch runs through Scheme's static launcher.
 */
package com.peltanix.snapdish;

import android.content.Intent;

import com.android.volley.Response;

class UserSelectListener implements Response.Listener<String> {
    Scheme scheme;

    UserSelectListener(Scheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public void onResponse(String id) {
        Intent intent = new Intent(scheme, ProfileActivity.class);
        intent.putExtra("com.peltanix.snapdish.USERID", id);
        Scheme.launchActivity(scheme, intent);
    }
}
