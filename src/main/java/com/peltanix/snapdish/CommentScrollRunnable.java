/*
 * Positions a comment list once it is filled. With a target comment id, it selects the first
 * comment whose id or key matches and, if focusOnStart is set, starts a reply to it. Without a
 * target it selects the last comment. Any exception is printed and reported to Tracking.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Comment;

class CommentScrollRunnable implements Runnable {
    final CommentListFragment fragment;

    CommentScrollRunnable(CommentListFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void run() {
        try {
            if(fragment.commentId!=null) {
                Comment comment;
                for(int i=0;i<fragment.comments.size();i++) {
                    comment = fragment.comments.get(i);
                    // The target may be either the server id or the local key, so both are
                    // compared; the break keeps only the first match.
                    if(fragment.commentId.equals(comment.getId()) || fragment.commentId.equals(comment.getKey()) ) {
                        fragment.getListView().setSelection(i);
                        if(fragment.focusOnStart) {
                            fragment.replyTo( i, comment );
                        }
                        break;
                    }
                }
            } else {
                fragment.getListView().setSelection(fragment.comments.size()-1);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            Tracking.logException(ex);
        }
    }
}
