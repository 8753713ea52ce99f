/*
 * OK handler of the delete-comment dialog. With a network connection it shows progress and asks
 * ApiClient to remove the comment from the fragment's dish, sending the outcome to
 * RemoveCommentSuccessListener or CommentRemoveErrorListener. Without a connection it only shows a
 * connection error toast.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Comment;

class RemoveCommentDialogListener implements DialogInterface.OnClickListener {
    final CommentActionListener listener;
    final Comment comment;

    RemoveCommentDialogListener(CommentActionListener listener, Comment comment) {
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (App.isNetworkConnected()) {
            this.listener.fragment.showProgress();
            ApiClient.INSTANCE.removeComment(this.listener.fragment.getRequestTag(), new RemoveCommentSuccessListener(this), new CommentRemoveErrorListener(this), this.listener.fragment.dishId, this.comment);
            // Returning here keeps the offline toast from also appearing after a request has been
            // sent.
            return;
        }
        Toast.makeText(this.listener.fragment.getActivity(), R.string.error_connection, Toast.LENGTH_LONG).show();
    }
}
