/*
 * Opens an ad from the detail screen in the app's Browser activity. It passes the ad's title and
 * URL and sets the internal-links flag to false.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Ad;

class AdClickListener
  implements View.OnClickListener
{
  final Ad ad;
  final DetailUpdater parent;
  
  AdClickListener(DetailUpdater parent, Ad ad)
  {
    this.parent = parent;
    this.ad = ad;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.parent.activity, Browser.class);
    intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", false);
    String title = this.ad.getTitle();
    intent.putExtra("com.peltanix.snapdish.TITLE", title);
    String url = this.ad.getUrl();
    intent.putExtra("com.peltanix.snapdish.URL", url);
    // Starts the Browser from the detail activity that the parent updater holds.
    this.parent.activity.startActivity(intent);
  }
}
