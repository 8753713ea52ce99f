/*
 * Both callbacks get the row position and the Comment the adapter holds at that position.
 */
package com.peltanix.snapdish.ui.adapter;

import com.peltanix.snapdish.model.Comment;

/**
 * Receives the reply and delete taps of a CommentListAdapter row.
 */
public interface CommentActionListener {

	void onReplyComment(int position, Comment comment);

	void onDeleteComment(int position, Comment comment);
}
