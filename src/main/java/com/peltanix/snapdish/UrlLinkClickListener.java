/*
 * Opens the URL shown in the tapped row's text view: text starting with "http" goes to the in-app
 * Browser with internal link opening requested, anything else to a system ACTION_VIEW intent.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

class UrlLinkClickListener implements View.OnClickListener {
  
  final ProfileDetailLoadListener parent;
   
  UrlLinkClickListener(ProfileDetailLoadListener parent) {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View v) {
    String url = ((TextView)v.findViewById(R.id.text)).getText().toString();
    Uri uri = Uri.parse(url);
    if (url.startsWith("http")) {
      Intent intent = new Intent(parent.fragment.getActivity(), Browser.class);
      intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
      intent.setData(uri);
      parent.fragment.startActivity(intent);
    } else {
      parent.fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
}
