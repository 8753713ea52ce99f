/*
 * Sets the modified flag of the owning input form whenever the comment text changes; the other two
 * watcher callbacks do nothing.
 */
package com.peltanix.snapdish;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the input form as modified on any change of the comment text.
 */
class CommentTextWatcher implements TextWatcher {
    final InputForm form;

    CommentTextWatcher(InputForm form) {
        this.form = form;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit and never clears the flag, so clearing it again is up to the
        // form.
        form.modified = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
