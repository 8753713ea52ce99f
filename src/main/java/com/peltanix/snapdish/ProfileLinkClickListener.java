/*
 * Opens the URL kept in the clicked view's tag: schemes starting with "http" open in the in-app
 * Browser with internal link opening requested, any other scheme goes to a system ACTION_VIEW
 * intent.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ProfileLinkClickListener implements View.OnClickListener {

  final ProfileLoadListener2 parent;
  
  ProfileLinkClickListener(ProfileLoadListener2 parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(View v) {
    Uri uri = Uri.parse(String.valueOf(v.getTag()));
    if (uri.getScheme().startsWith("http")) {
      Intent intent = new Intent(parent.fragment.getActivity(), Browser.class);
      intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
      intent.setData(uri);
      parent.fragment.startActivity(intent);
    } else {
      parent.fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
}
