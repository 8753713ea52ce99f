/*
 * Stores the short link from a response on the activity's current dish.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class ShortUrlListener
  implements Response.Listener<JSONObject>
{
  final DetailUpdater parent;
  
  ShortUrlListener(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    DetailUpdater updater = this.parent;
    // A missing "link" leaves null, so the next DetailUpdater run requests the link again.
    String link = response.optString("link", null);
    updater.activity.getDish().setShortUrl(link);
  }
}
