/*
 * Applies the page the user taps in the page-choice dialog. The chosen page's name and access
 * token go into the preferences with the posting mode set to "page". The page title and check
 * marks on the connection screen change to match, and the page's name and id go to the API as a
 * Facebook page SocialAccount. The activity and layouts are reached through the
 * FacebookPagesCallback, FacebookPermissionCallback and FacebookPermissionsListener chain.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import org.json.JSONObject;

class FacebookPageSelectListener implements DialogInterface.OnClickListener {
    final FacebookPagesCallback parent;
    final JSONObject[] objects;

    FacebookPageSelectListener(FacebookPagesCallback parent, JSONObject[] objects) {
        this.parent = parent;
        this.objects = objects;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes objects, which FacebookPagesCallback built in the same order as the dialog
        // rows. Missing fields fall back to an empty id, "No title" and "No token".
        final String pageId = objects[which].optString("id", "");
        final String pageName = objects[which].optString("name", "No title");
        final String pageToken = objects[which].optString("access_token", "No token");

        // The page id is not written to preferences; it reaches the API only inside the
        // PageInfoMap below, which carries the name, id and a URL but not the token.
        SharedPreferences.Editor editor = parent.parent.parent.page.prefs.edit();
        editor.putString("fb_post_as", "page");
        editor.putString("fb_page_name", pageName);
        editor.putString("fb_page_token", pageToken);
        editor.commit();

        ((TextView)parent.parent.parent.userLayout.findViewById(R.id.text_page_title)).setText(pageName);
        ((ImageView)parent.parent.parent.pageLayout.findViewById(R.id.image_check))
                .setImageResource(R.drawable.check_off);
        ((ImageView)parent.parent.parent.userLayout.findViewById(R.id.image_check_page))
                .setImageResource(R.drawable.check_on);

        // Update the service information with the selected page
        ApiClient.INSTANCE.updateServiceInformation(null, new IgnoreResponseListener<>(),
                new ErrorLogListener(), new SocialAccount(SocialService.FACEBOOK_PAGE,
                new PageInfoMap(this, pageName, pageId)));
    }
}
