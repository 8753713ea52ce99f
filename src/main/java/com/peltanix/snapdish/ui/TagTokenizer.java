/*
 * Tells a MultiAutoCompleteTextView which part of the text to complete. findTokenStart walks back
 * from the cursor to a '#' or '@' in the same word, findTokenEnd runs forward to whitespace, and
 * terminateToken appends a space to the chosen suggestion.
 */
package com.peltanix.snapdish.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer for hashtags and mentions: a token starts at '#' or '@' and ends at whitespace.
 */
public class TagTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	public static char getHashTagChar() {
		return '#';
	}

	public static char getMentionChar() {
		return '@';
	}

	private static boolean isTagChar(char c) {
		return c == getHashTagChar() || c == getMentionChar();
	}

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
		// For "hi #ra" with the cursor at 6, i steps back over 'a' and 'r' and returns 3, so the
		// token "#ra" keeps its tag char.
		while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) {
			i--;
			if (isTagChar(text.charAt(i))) {
				return i;
			}
		}
		// No tag before the cursor in this word: nothing to complete.
		return cursor;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		// The chosen suggestion is followed by a space, keeping any spans it carries.
		if (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
			return text;
		}
		if (text instanceof Spanned) {
			SpannableString terminated = new SpannableString(text + " ");
			// Spans are copied at offset 0, so they cover the same characters as before; the added
			// space carries none.
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
			return terminated;
		}
		return text + " ";
	}
}
