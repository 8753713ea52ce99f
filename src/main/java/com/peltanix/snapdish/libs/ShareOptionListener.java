/*
 * Handles a tap in a share-options dialog. The chosen row's first string is parsed as a drawable
 * id, and that id picks the share destination for the dish. When the Facebook SDK's ShareDialog
 * can show link content, Facebook sharing goes through it with the dish title, a detail image URL
 * and the short URL; otherwise every option is passed to ShareHelper. The dialog is dismissed
 * after every tap, including ids that match no case.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.adapter.IconTextAdapter;

final class ShareOptionListener implements DialogInterface.OnClickListener {

    final IconTextAdapter adapter;
    final Activity activity;
    final Dish dish;
    final ShareHelper launcher;

    ShareOptionListener(IconTextAdapter adapter, Activity activity, Dish dish, ShareHelper launcher) {
        this.adapter = adapter;
        this.activity = activity;
        this.dish = dish;
        this.launcher = launcher;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each adapter row is a String array whose element 0 holds the icon's resource id in
        // decimal; a non-numeric value makes Integer.valueOf throw.
        String[] data = (String[])adapter.getItem(which);
        int iconId = Integer.valueOf(data[0]);
        // Icon resource ids double as option keys, so a row only acts if its icon is one of these
        // drawables; any other id falls through to dismissal.
        switch (iconId) {
            case R.drawable.ic_action_view_as_grid:
                // The grid icon uses the generic share path rather than a specific SocialService.
                launcher.share(activity);
                break;
            case R.drawable.ic_social_facebook:
                ShareDialog shareDialog = new ShareDialog(activity);
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(dish.getTitle())
                            .setImageUrl(Uri.parse(ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE, dish.getId(), "999")))
                            .setContentUrl(Uri.parse(dish.getShortUrl(true)))
                            .build();
                    shareDialog.show(linkContent);
                } else {
                    launcher.shareTo(activity, SocialService.FACEBOOK );
                }

                break;
            case R.drawable.ic_social_kakao_talk:
                launcher.shareTo(activity, SocialService.KAKAO );
                break;
            case R.drawable.ic_social_line:
                launcher.shareTo(activity, SocialService.LINE);
                break;
            case R.drawable.ic_social_mixi:
                launcher.shareTo(activity, SocialService.MIXI );
                break;
            case R.drawable.ic_social_twitter:
                launcher.shareTo(activity, SocialService.TWITTER );
                break;
            case R.drawable.ic_social_email:
                launcher.shareTo(activity, SocialService.EMAIL );
                break;
            case R.drawable.ic_social_pinterest:
                launcher.shareTo(activity, SocialService.PINTEREST);
                break;
            case R.drawable.ic_action_web_site:
                launcher.shareTo(activity, SocialService.BROWSER );
                break;
        }
        dialog.dismiss();
    }
}
