/*
 * Handles a failed comment-removal request. After the base listener logs the error, it hides the
 * fragment's progress indicator and shows a long toast: a "comment too old" message for
 * IncompatibleObjectError, a generic removal error otherwise.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IncompatibleObjectError;

class CommentRemoveErrorListener extends ErrorLogListener {
    final RemoveCommentDialogListener holder;

    CommentRemoveErrorListener(RemoveCommentDialogListener holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        holder.listener.fragment.hideProgress();
        // Building the toast needs the fragment's activity. Exceptions here, for example when the
        // fragment is no longer attached, are printed instead of propagating.
        try{
            if(error instanceof IncompatibleObjectError) {
                Toast.makeText(holder.listener.fragment.getActivity(), R.string.error_comment_too_old, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(holder.listener.fragment.getActivity(), R.string.error_remove_comment, Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
