/*
 * Carries out the share entry picked from the dish card's popup. The tapped view's tag must hold
 * the Dish; a ShareHelper for it reports progress through a ShareFlowListener, which toggles the
 * feed's refresh indicator. Facebook uses the native share dialog with a link card when it can,
 * other entries hand the dish to ShareHelper with the matching service, and the last one opens a
 * general share.
 */
package com.peltanix.snapdish;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.ShareHelper;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.MenuItemSelectListener;

class ShareMenuItemListener implements MenuItemSelectListener {
  final ShareClickListener shareMenuListener;
  final View view;

  ShareMenuItemListener(ShareClickListener shareMenuListener, View view) {
    this.shareMenuListener = shareMenuListener;
    this.view = view;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    Logger2.logDebug(BaseFragment.logTag, "" + item.getItemId());

    final Dish target = (Dish) view.getTag();
    final ShareHelper shareHelper = new ShareHelper(target);
    shareHelper.setListener(new ShareFlowListener(this));

    switch (item.getItemId()) {
      case R.id.menu_share_facebook: {
        ShareDialog dialog = new ShareDialog(shareMenuListener.adapter.fragment);
        // Results are delivered through the fragment's callback manager to
        // FacebookShareMenuCallback.
        dialog.registerCallback(shareMenuListener.adapter.fragment.callbackManager, new FacebookShareMenuCallback(this));
        if (ShareDialog.canShow(ShareLinkContent.class)) {
          // The card links to the dish's short URL and shows its detail image URL built by
          // ApiClient.
          ShareLinkContent content = new ShareLinkContent.Builder()
              .setContentTitle(target.getTitle())
              .setImageUrl(Uri.parse(ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE,
                  target.getId(), "999")))
              .setContentUrl(Uri.parse(target.getShortUrl(true)))
              .build();
          dialog.show(content);
        } else {
          // When the dialog can't show link content, the same dish goes through ShareHelper's
          // Facebook path instead.
          shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.FACEBOOK);
        }
        break;
      }

      case R.id.menu_share_twitter: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.TWITTER);
        break;
      }

      case R.id.menu_share_mixi: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.MIXI);
        break;
      }

      case R.id.menu_share_pinterest: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.PINTEREST);
        break;
      }

      case R.id.menu_share_line: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.LINE);
        break;
      }

      case R.id.menu_share_kakao: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.KAKAO);
        break;
      }

      case R.id.menu_share_email: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.EMAIL);
        break;
      }

      case R.id.menu_share_browser: {
        shareHelper.shareTo(shareMenuListener.adapter.fragment.getActivity(), SocialService.BROWSER);
        break;
      }

      case R.id.menu_share_more: {
        // Uses share rather than shareTo, with no service chosen.
        shareHelper.share(shareMenuListener.adapter.fragment.getActivity());
        break;
      }
    }
    // Returns true for every item, including ids no case matches, which then do nothing.
    return true;
  }
}
