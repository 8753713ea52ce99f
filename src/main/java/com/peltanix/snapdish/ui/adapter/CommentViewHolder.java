/*
 * Filled once when a row is inflated and stored as the row's tag, so rebinding skips the view
 * lookups.
 */
package com.peltanix.snapdish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of a CommentListAdapter row.
 */
class CommentViewHolder {
	ImageView userImage;
	TextView userName;
	TextView body;
	TextView time;
	ImageView replyButton;
	View removeButton;
}
