/*
 * Narrows MultiAutoCompleteTextView so suggestions are asked for only when the token is a hashtag
 * or mention at least two characters long. It also skips validation, so unmatched text stays as
 * typed. It keeps its own reference to the tokenizer because enoughToFilter needs it to find the
 * token start. The insert helpers place tag characters at the cursor.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Free text input that suggests hashtags and mentions: only a token that starts with a tag char
 * and has at least one more character is looked up; any other text is kept as typed.
 */
public class FreeTextMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    private Tokenizer tokenizer;

    public FreeTextMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public FreeTextMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeTextMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
        // Stored alongside the superclass copy. Until a tokenizer is set, enoughToFilter never
        // allows filtering.
        this.tokenizer = t;
    }

    @Override
    public boolean enoughToFilter() {
        Editable text = getText();
        int end = getSelectionEnd();
        if (tokenizer == null || end < 0) {
            return false;
        }
        // The token runs from the tokenizer's start to the cursor. For example, if the token
        // starts at the '#' of '#ra', end - start is 3 and filtering runs, while a lone '#' gives
        // 1 and does not.
        int start = tokenizer.findTokenStart(text, end);
        if (start >= end) {
            return false;
        }
        char first = text.charAt(start);
        boolean tagged = first == TagTokenizer.getHashTagChar() || first == TagTokenizer.getMentionChar();
        return tagged && end - start > 1;
    }

    @Override
    public void performValidation() {
        // Text that matches no suggestion is valid too.
    }

    /**
     * Inserts a tag char at the cursor (replacing any selection) and leaves the cursor after it.
     * With separate set, a space goes before the tag char when the text before it is not already
     * whitespace.
     */
    public void insertTagChar(char tagChar, boolean separate) {
        Editable text = getText();
        // Start and end are ordered and clamped at 0, because a backward selection has its start
        // after its end and a missing cursor reports -1.
        int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
        int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
        String insert = String.valueOf(tagChar);
        if (separate && start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            insert = " " + insert;
        }
        text.replace(start, end, insert);
        // The cursor lands after the inserted text, for example after ' #' when a space was added.
        setSelection(start + insert.length());
    }

    /**
     * Same as insertTagChar.
     */
    public void insertToken(char tagChar, boolean separate) {
        insertTagChar(tagChar, separate);
    }
}
