/*
 * Gson model of a text and its colour string; getRGBColor turns the colour into an Android colour
 * int and falls back to black.
 */
package com.peltanix.snapdish.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * A text together with the colour it is drawn in; the colour is a hex string such as "#ff6600".
 */
public class ColoredText {

	@SerializedName("body")
	protected String body;

	@SerializedName("color")
	protected String color;

	public String getBody() {
		return body;
	}

	/**
	 * Black when no colour or an unreadable one was sent.
	 */
	public int getRGBColor() {
		if (color == null || color.length() == 0) {
			return Color.BLACK;
		}
		try {
			// A missing # is added, so ff6600 and #ff6600 give the same colour; any value
			// parseColor rejects also yields black.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	/**
	 * The body, or an empty string when there is none.
	 */
	@Override
	public String toString() {
		return body != null ? body : "";
	}
}
