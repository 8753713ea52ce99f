/*
 * Holds a dish's yummy, comment and resnap counts, which Gson reads from short keys.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class CounterInfoDish {

	/**
	 * These are primitive ints, so absent or null JSON values leave 0 and the getters never return
	 * null.
	 */
	@SerializedName(value = "lk")
	protected int yummies = 0;
	@SerializedName(value = "cmts")
	protected int comments = 0;
	@SerializedName(value = "rs")
	protected int resnaps = 0;

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getYummies() {
		return yummies;
	}

	public void setYummies(int yummies) {
		this.yummies = yummies;
	}

	public int getResnaps() {
		return resnaps;
	}

	public void setResnaps(int resnaps) {
		this.resnaps = resnaps;
	}

}
