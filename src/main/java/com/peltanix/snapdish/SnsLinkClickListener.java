/*
 * Click handler for social network icons on a profile. It reads the link from the tapped view's
 * tag and starts it as an ACTION_VIEW intent through the parent listener's fragment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the social network page stored in the tapped icon's tag with whatever handles it, so the
 * network's own app can take it.
 */
class SnsLinkClickListener implements View.OnClickListener {
  
  final ProfileDetailLoadListener parent;
  
  SnsLinkClickListener(ProfileDetailLoadListener parent) {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View v) {
    parent.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
  }
}
