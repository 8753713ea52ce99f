/*
 * Inserts TagTokenizer's hashtag character into the comment fragment's input when tapped, passing
 * true as insertTagChar's second argument.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.TagTokenizer;

class PrimaryActionClickListener implements View.OnClickListener {
    final CommentListFragment fragment;

    PrimaryActionClickListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.commentInput.insertTagChar(TagTokenizer.getHashTagChar(), true);
    }
}
