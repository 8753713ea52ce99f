/*
 * Opens the comment list for the current dish with its input focused, passing the tapped comment's
 * key so the reply is tied to that comment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Comment;

class CommentReplyClickListener implements View.OnClickListener {

	final DetailActivity activity;
	final Comment comment;
	
	CommentReplyClickListener(DetailActivity activity, Comment comment) {
		this.activity = activity;
		this.comment = comment;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, CommentListActivity.class);
		i.putExtra("com.peltanix.snapdish.DISHID", activity.getDishId());
		i.putExtra("com.peltanix.snapdish.FOCUS_INPUT", true);
		i.putExtra("com.peltanix.snapdish.COMMENTID", comment.getKey());
		// Started for a result under request code 102, so the comment list reports back to the
		// detail activity.
		activity.startActivityForResult(i, 102);
	}
	
}
