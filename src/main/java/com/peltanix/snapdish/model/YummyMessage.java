/*
 * Carries a message text and an integer follow status, which Gson reads from the keys text and fl.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class YummyMessage {

	@SerializedName("fl")
	protected int mFollowStatus;

	@SerializedName("text")
	protected String mText;

	public int getFollowStatus() {
		return mFollowStatus;
	}

	public void setFollowStatus(int followStatus) {
		mFollowStatus = followStatus;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

}
