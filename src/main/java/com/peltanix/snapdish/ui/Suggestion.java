/*
 * Mutable data holder with public fields; toString returns name alone, with its tag char included.
 */
package com.peltanix.snapdish.ui;

/**
 * A hashtag or user suggestion for tag input: name with its '#' or '@', and for users the full
 * name and the avatar URL.
 */
public class Suggestion {
	public String name;
	public String detail;
	public String imageUrl;

	@Override
	public String toString() {
		return name;
	}
}
