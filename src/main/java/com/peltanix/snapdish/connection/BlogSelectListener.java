/*
 * Handles a pick in the blog dialog: it stores the chosen blog on the activity, clears the
 * category and reloads categories for that blog.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.widget.TextView;

import com.peltanix.snapdish.R;

class BlogSelectListener implements DialogInterface.OnClickListener {
    final String blogIds[];
    final BlogSettingsActivity activity;

    BlogSelectListener(BlogSettingsActivity blogsettingsactivity, String ids[]) {
        activity = blogsettingsactivity;
        blogIds = ids;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes both blogIds and blogs, so the array has to be built from blogs in the
        // same order; the chosen blog's own url is passed, not rpcUrl.
        activity.blogId = blogIds[which];
        activity.blogName = activity.blogs.get(which).get("blogName");
        activity.categoryId = "";
        activity.categoryName = "";
        ((TextView) activity.findViewById(R.id.text_blog_name)).setText(activity.blogName);
        new CategoryLoadTask(activity).execute(new String[] {
            blogIds[which], activity.login, activity.password, activity.blogs.get(which).get("url")
        });
    }
}
