/*
 * Completes a comment removal once the server answers: the progress indicator is hidden, the
 * comment is dropped from the fragment's comments and the adapter redraws.
 */
package com.peltanix.snapdish;

import org.json.JSONArray;

class RemoveCommentSuccessListener implements com.android.volley.Response.Listener<JSONArray> {
    final RemoveCommentDialogListener dialogListener;

    RemoveCommentSuccessListener(RemoveCommentDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResponse(JSONArray response) {
        this.dialogListener.listener.fragment.hideProgress();
        // The response body is not read.
        this.dialogListener.listener.fragment.comments.remove(this.dialogListener.comment);
        this.dialogListener.listener.fragment.adapter.notifyDataSetChanged();
    }
}
