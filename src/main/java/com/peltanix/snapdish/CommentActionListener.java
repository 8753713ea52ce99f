/*
 * Handles reply and delete actions from the comment list adapter for a CommentListFragment. Reply
 * toggles the fragment's reply target, and delete asks for confirmation before passing the comment
 * on to RemoveCommentDialogListener.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;

import com.peltanix.snapdish.model.Comment;

class CommentActionListener implements com.peltanix.snapdish.ui.adapter.CommentActionListener {
    final CommentListFragment fragment;

    CommentActionListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReplyComment(int position, Comment comment) {
        // Comments are matched by id, so a different comment, or the first one chosen, becomes the
        // new target and the input gets focus.
        if (this.fragment.replyTarget == null || !this.fragment.replyTarget.getId().equals(comment.getId())) {
            this.fragment.replyTo(position, comment);
            this.fragment.focusCommentInput();
        } else {
            // Tapping reply on the comment already being replied to
            this.fragment.clearReplyTarget();
        }
    }

    @Override
    public void onDeleteComment(int position, Comment comment) {
        // The cancel button has no listener and only closes the dialog; OK starts the removal with
        // this listener and the comment.
        new AlertDialog.Builder(this.fragment.getActivity()).setTitle(this.fragment.getString(R.string.confirm_remove_comment)).setCancelable(true).setMessage(comment.getBody()).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new RemoveCommentDialogListener(this, comment)).show();
    }
}
