/*
 * After a comment is posted, resets the comment list, clears any reply target and empties the
 * input box. All of this is skipped if the fragment is destroyed.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class PostCommentSuccessListener implements Response.Listener<JSONObject> {

    final CommentListFragment fragment;

    PostCommentSuccessListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!fragment.destroyed) {
            fragment.hideProgress();
            fragment.resetList();
            fragment.clearReplyTarget();
            fragment.commentInput.setText("");
        }
    }
}
