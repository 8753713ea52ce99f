/*
 * Builds and shows the share popup for a dish card, anchored to the tapped view. Entries for
 * services that need something on the device are shown only when it is present, and their titles
 * come from one format string filled with each service's title. The chosen entry is handled by
 * ShareMenuItemListener, which gets this listener and the view.
 */
package com.peltanix.snapdish;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.OverflowMenu;

class ShareClickListener implements View.OnClickListener {
  final DishAdapter adapter;

  ShareClickListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    OverflowMenu popup = new OverflowMenu(adapter.fragment.getActivity(), view);
    Menu menu = popup.getMenu();
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.detail_share_contents, menu);

    MenuItem item = menu.findItem(R.id.menu_share_pinterest);
    // Each optional item is checked for null so a menu resource without it still works.
    if (item != null) {
      item.setVisible(com.pinterest.pinit.PinIt.meetsRequirements());
      item.setTitle(adapter.fragment.getString(R.string.post_to_service, SocialService.PINTEREST.getTitle()));
    }

    item = menu.findItem(R.id.menu_share_line);
    if (item != null) {
      // Shown only when the service's app is installed; Kakao accepts either of two apps.
      item.setVisible(Utils.isPackageInstalled("jp.naver.line.android"));
      item.setTitle(adapter.fragment.getString(R.string.post_to_service, SocialService.LINE.getTitle()));
    }

    item = menu.findItem(R.id.menu_share_kakao);
    if (item != null) {
      item.setVisible(Utils.isPackageInstalled("com.kakao.talk") || Utils.isPackageInstalled("com.kakao.story"));
      item.setTitle(adapter.fragment.getString(R.string.post_to_service, SocialService.KAKAO.getTitle()));
    }

    // Build-flavor check; always false in this build
    if ("google".equals("tstore")) {
      menu.findItem(R.id.menu_share_mixi).setVisible(false);
      menu.findItem(R.id.menu_share_pinterest).setVisible(false);
    }

    popup.setItemSelectListener(new ShareMenuItemListener(this, view));
    popup.show();
  }
}
