/*
 * Handles the Graph response listing the user's Facebook pages. It hides the wait layout, then
 * shows a toast for an error or an empty list, or else opens a dialog whose rows pair each page's
 * large profile picture with its name. A tapped row is handled by FacebookPageSelectListener,
 * which gets the same page objects in the same order.
 */
package com.peltanix.snapdish.connection;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.adapter.IconTextAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookPagesCallback implements GraphRequest.Callback {
    final FacebookPermissionCallback parent;

    FacebookPagesCallback(FacebookPermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // Hidden first, so the spinner FacebookPermissionCallback showed goes away on every
        // outcome, including errors and exceptions.
        parent.parent.page.findViewById(R.id.layout_wait).setVisibility(View.GONE);
        if (response.getError() == null) {
            try {
                JSONArray pagesJson = response.getJSONObject().getJSONArray("data");
                int length = pagesJson.length();
                Logger2.logInfo(ConnectionFacebookPage.TAG, pagesJson.toString());
                // An account with no pages gets a toast and no dialog.
                if (length == 0) {
                    Toast.makeText(parent.parent.page, R.string.facebook_load_pages_non_found, Toast.LENGTH_LONG).show();
                } else {
                    // objects and sources are parallel arrays: index i is the same page in the
                    // dialog, in sources and in objects, which lets the select listener find the
                    // tapped page by index.
                    JSONObject[] objects = new JSONObject[length];
                    String[][] sources = new String[length][];
                    for (int i = 0; i < pagesJson.length(); i++) {
                        objects[i] = (JSONObject) pagesJson.get(i);
                        // Each row source is a two-element array: a picture URL built from the
                        // page id, then the page name, with "No title" when the name is missing.
                        sources[i] = new String[]{
                                "https://graph.facebook.com/" + objects[i].optString("id", "") +
                                        "/picture?type=large", objects[i].optString("name", "No title")};
                    }
                    IconTextAdapter adapter = new IconTextAdapter<>(parent.parent.page, sources);
                    new AlertDialog.Builder(parent.parent.page)
                            .setTitle(R.string.facebook_load_pages)
                            .setCancelable(true)
                            .setAdapter(adapter, new FacebookPageSelectListener(this, objects))
                            .show();
                }
            } catch (Exception e) {
                // A malformed response is only logged; the user sees neither a dialog nor a toast.
                e.printStackTrace();
                Tracking.logException(e);
            }
        } else {
            Tracking.logException(new Exception(response.getError().getException()));
            // The Graph error's own message is what the user sees.
            Toast.makeText(parent.parent.page, response.getError().getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
