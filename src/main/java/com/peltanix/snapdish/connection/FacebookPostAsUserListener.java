/*
 * Click handler that switches posting back to the user's own Facebook account. It sets
 * "fb_post_as" to "user" in the page activity's preferences, moves the check marks to the user
 * row, and sends empty page details to the API.
 */
package com.peltanix.snapdish.connection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

class FacebookPostAsUserListener implements View.OnClickListener {
    final ConnectionFacebookPage page;
    final LinearLayout userLayout;
    final LinearLayout pageLayout;

    FacebookPostAsUserListener(ConnectionFacebookPage page, LinearLayout userLayout, LinearLayout pageLayout) {
        this.page = page;
        this.userLayout = userLayout;
        this.pageLayout = pageLayout;
    }

    /**
     * The API update sends EmptyPageInfoMap as a Facebook page account; its response is ignored
     * and errors are only logged.
     */
    @Override
    public void onClick(View v) {
        // Only the mode key is written, so a previously stored page name and token remain in the
        // preferences.
        page.prefs.edit().putString("fb_post_as", "user").commit();
        ((ImageView) userLayout.findViewById(R.id.image_check)).setImageResource(R.drawable.check_on);
        ((ImageView) pageLayout.findViewById(R.id.image_check_page)).setImageResource(R.drawable.check_off);

        // Update the service information with empty page details
        ApiClient.INSTANCE.updateServiceInformation(null, new IgnoreResponseListener<>(),
                new ErrorLogListener(), new SocialAccount(SocialService.FACEBOOK_PAGE, new EmptyPageInfoMap(this)));
    }
}
