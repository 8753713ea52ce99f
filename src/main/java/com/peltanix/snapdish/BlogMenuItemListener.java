/*
 * Handles the long-press menu on a blog row, reading the blog's "key" from its JSON to pick the
 * preference file and the screens involved. A remove action clears that blog's stored settings. An
 * edit action opens a connection screen. A select action marks the blog as the sharing target.
 * Selection state is kept in two places, blogs.selectedTag and the "blogshare" preference file,
 * and both are updated together. Row views are reached through the parent of the view passed in.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.connection.ConnectionAmeba2;
import com.peltanix.snapdish.connection.ConnectionLivedoor2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.MenuItemSelectListener;

import org.json.JSONObject;

class BlogMenuItemListener implements MenuItemSelectListener {
    final Blogs blogs;
    final JSONObject blog;
    final View view;

    BlogMenuItemListener(Blogs blogs, JSONObject blog, View view) {
        this.blogs = blogs;
        this.blog = blog;
        this.view = view;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // The default label is written first, but Java tries both case labels before falling back
        // to it. So it handles every item id except edit and select, and its break stops it from
        // falling through into the edit branch.
        switch (item.getItemId()) {
            default:
                try {
                    // Each blog keeps its own preference file named by its key, and clearing it
                    // wipes everything stored for that blog.
                    SharedPreferences settings = blogs.getSharedPreferences(blog.getString("key"), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear();
                    editor.commit();

                    // The shared "blogshare" file is wiped and the selection reset to empty only
                    // when the cleared blog is the one currently selected. A different selected
                    // blog stays untouched.
                    if (blogs.selectedTag.equalsIgnoreCase(blog.getString("key"))) {
                        SharedPreferences shared = blogs.getSharedPreferences("blogshare", Context.MODE_PRIVATE);
                        editor = shared.edit();
                        editor.clear();
                        editor.commit();

                        blogs.selectedTag = "";

                        ((ImageView)((LinearLayout)view.getParent()).findViewById(R.id.image_select)).setVisibility(View.INVISIBLE);
                    }

                    // The row is rebound after its preferences change so it shows the cleared
                    // state.
                    blogs.bindRow(blog.getString("key"), (View)view.getParent());
                } catch (Exception ex) {
                    // Any failure, including a missing "key" that makes getString throw, is
                    // printed and logged, and the event still counts as handled.
                    ex.printStackTrace();

                    Tracking.logException(ex);
                }
                break;
            case R.id.menu_edit:
                try {
                    // Only the keys "ameba" and "livedoor" open their own connection screens; any
                    // other blog goes through openConnection with its JSON.
                    if (blog.getString("key").equals("ameba")) {
                        Intent i = new Intent(blogs, ConnectionAmeba2.class);
                        blogs.startActivity(i);
                    } else if (blog.getString("key").equals("livedoor")) {
                        Intent i = new Intent(blogs, ConnectionLivedoor2.class);
                        blogs.startActivity(i);
                    } else {
                        blogs.openConnection(blog);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                    Tracking.logException(ex);
                }
                break;
            case R.id.menu_blog_select:
                try {
                    SharedPreferences settings = blogs.getSharedPreferences(blog.getString("key"), Context.MODE_PRIVATE);
                    // The key is stored under "tag" both in the blog's own file and, below, in the
                    // shared file.
                    settings.edit().putString("tag", blog.getString("key")).commit();
                    blogs.selectedTag = blog.getString("key");

                    TextView name = (TextView)((LinearLayout)view.getParent()).findViewById(R.id.text_option);
                    String option = String.valueOf(name.getText());
                    SharedPreferences shared = blogs.getSharedPreferences("blogshare", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("name", option);
                    editor.putString("tag", blogs.selectedTag);
                    editor.commit();

                    // Every row is revisited so that only rows whose view tag equals the new key
                    // show the mark. For example, selecting "ameba" hides the mark on a row tagged
                    // "livedoor" that was selected before.
                    for (int i=0; i < blogs.container.getChildCount(); i++) {
                        View iv = blogs.container.getChildAt(i);
                        int vis = iv.getTag().equals(blogs.selectedTag) ? View.VISIBLE: View.INVISIBLE;
                        ((ImageView)iv.findViewById(R.id.image_select)).setVisibility(vis);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Tracking.logException(ex);
                }
                break;
        }

        // Returns true for every item id, so the selection always counts as consumed.
        return true;
    }
}
