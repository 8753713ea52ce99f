/*
 * Handles a failed comment post. After the base error handling, it hides the progress indicator
 * and shows a short toast, skipping both once the fragment is destroyed.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PostCommentErrorListener extends ErrorLogListener {

    final CommentListFragment fragment;

    PostCommentErrorListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        if (!fragment.destroyed) {
            fragment.hideProgress();
            Toast.makeText(fragment.getActivity(), R.string.error_post_comment, Toast.LENGTH_SHORT).show();
        }
    }

}
