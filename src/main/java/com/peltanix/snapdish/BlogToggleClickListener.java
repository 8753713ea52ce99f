/*
 * Routes a click on a blog row either to its options menu or to opening a connection, choosing by
 * that blog's entry in the shared Blogs.optionsVisible map.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

class BlogToggleClickListener implements View.OnClickListener {

  final Blogs blogs;
  final JSONObject blog;

  BlogToggleClickListener(Blogs blogs, JSONObject blog) {
    this.blogs = blogs;
    this.blog = blog;
  }
  
  @Override
  public void onClick(View v) {
    try {
      if ((Boolean) blogs.optionsVisible.get(blog.getString("key"))) {
        blogs.showMenu(blog, v);
      } else {
        blogs.openConnection(blog);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Tracking.logException(e);
    }
  }
}
