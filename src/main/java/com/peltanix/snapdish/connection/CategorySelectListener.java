/*
 * Handles a pick in the category dialog: it records the category id and name on the activity,
 * shows the name and reveals the publish and save rows.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.peltanix.snapdish.R;

class CategorySelectListener implements DialogInterface.OnClickListener {
    final CharSequence categoryNames[];
    final String categoryIds[];
    final BlogSettingsActivity activity;

    CategorySelectListener(BlogSettingsActivity blogsettingsactivity, String[] ids, CharSequence[] names) {
        activity = blogsettingsactivity;
        categoryIds = ids;
        categoryNames = names;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.publishLayout.setVisibility(View.VISIBLE);
        activity.saveLayout.setVisibility(View.VISIBLE);
        // which indexes both arrays, and the activity builds them side by side from categories.
        activity.categoryId = categoryIds[which];
        activity.categoryName = categoryNames[which].toString();
        ((TextView) activity.findViewById(R.id.text_category_name)).setText(activity.categoryName);
    }
}
