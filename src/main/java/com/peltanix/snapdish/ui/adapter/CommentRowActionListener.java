/*
 * One listener is shared by all rows of an adapter. It reads the position from the tapped button's
 * tag and sends the comment at that position to the reply or delete callback.
 */
package com.peltanix.snapdish.ui.adapter;

import android.view.View;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.Comment;

/**
 * Passes a tap on a row's reply or delete button to the adapter's CommentActionListener; the
 * button's tag holds the row position.
 */
class CommentRowActionListener implements View.OnClickListener {
	final CommentListAdapter adapter;

	CommentRowActionListener(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.actionListener == null || !(v.getTag() instanceof Integer)) {
			return;
		}
		int position = (Integer) v.getTag();
		Comment comment = adapter.getItem(position);
		// The remove button's id selects delete; any other view, in practice the reply image,
		// selects reply.
		if (v.getId() == R.id.button_remove) {
			adapter.actionListener.onDeleteComment(position, comment);
		} else {
			adapter.actionListener.onReplyComment(position, comment);
		}
	}
}
