/*
 * Turns a loaded dish into the comment list shown by CommentListFragment. In delete mode, only the
 * comments the current user may remove are kept. Otherwise every comment is shown, followed by a
 * built auto-reply comment.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

class DishCommentsListener implements Response.Listener<Dish> {

    final CommentListFragment fragment;

    DishCommentsListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Dish response) {

        List<Comment> comments = new ArrayList<>();
        // The dish owner keeps every comment. Any other user keeps only comments whose author id
        // equals App.userId.
        if (fragment.viewMode == CommentListAdapter.ViewMode.DELETE) {
            if (response.getUser().getId().equals(App.userId)) {
                comments.addAll(response.getComments());
            } else {
                for (Comment comment : response.getComments()) {
                    if (comment.getUser().getId().equals(App.userId))
                        comments.add(comment);
                }
            }
        } else {
            comments.addAll(response.getComments());

            // The auto reply is appended only when it exists and is enabled. It is attributed to
            // the dish owner and flagged as an auto comment.
            if (response.getAutoReply() != null && response.getAutoReply().isEnabled()) {
                Comment auto = new Comment();
                auto.setUser(response.getUser());
                auto.setBody(response.getAutoReply().getMessage());
                auto.setAutoComment(true);
                comments.add(auto);
            }
        }

        // An empty list is still passed on, for example in delete mode for a user who has no
        // comments on the dish.
        fragment.onPageLoaded(comments);
    }
}
