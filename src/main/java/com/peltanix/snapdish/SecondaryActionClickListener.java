package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.TagTokenizer;

/**
 * Inserts TagTokenizer's mention character into the comment fragment's input when tapped, passing
 * true as insertTagChar's second argument.
 */
class SecondaryActionClickListener implements View.OnClickListener {
    final CommentListFragment fragment;

    SecondaryActionClickListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.commentInput.insertTagChar(TagTokenizer.getMentionChar(), true);
    }
}
