/*
 * Gson model of a campaign that can be followed; its id and follow state come from the JSON and
 * can be changed locally.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A followable campaign; like Promotion, its follow type tag is the simple class name.
 */
public class Campaign implements Followable {

	@SerializedName("id")
	protected String id;

	/**
	 * Follow state, read and written only through getFollowType and setFollowType.
	 */
	@SerializedName("fl")
	protected int fl;

	@Override
	public String getType() {
		// Always the string Campaign, whatever the instance.
		return Campaign.class.getSimpleName();
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getFollowType() {
		return fl;
	}

	@Override
	public void setFollowType(int followType) {
		fl = followType;
	}
}
