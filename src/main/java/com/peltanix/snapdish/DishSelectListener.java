/*
 * Takes a dish id from a Volley string response and opens DetailActivity for it. The id goes in
 * the DISHID extra, and the launch runs through Scheme's static launcher with the Scheme activity
 * as context.
 */
package com.peltanix.snapdish;

import android.content.Intent;

import com.android.volley.Response;

class DishSelectListener implements Response.Listener<String> {
    Scheme scheme;

    DishSelectListener(Scheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public void onResponse(String id) {
        Intent intent = new Intent(scheme, DetailActivity.class);
        intent.putExtra("com.peltanix.snapdish.DISHID", id);
        Scheme.launchActivity(scheme, intent);
    }
}
