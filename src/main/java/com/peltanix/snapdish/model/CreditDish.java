/*
 * Carries five strings: a dish id, a title and a root dish id, plus a user's full and account
 * names. Gson fills each one from a one- to three-letter key, and each has a plain getter and
 * setter.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class CreditDish {

	@SerializedName(value = "did")
	private String dishId;

	@SerializedName(value = "n")
	private String dishTitle;

	/**
	 * Uses the same "nm" and "sn" keys that Comment uses for its author's names.
	 */
	@SerializedName(value = "nm")
	private String userFullName;

	@SerializedName(value = "sn")
	private String userAccountName;

	@SerializedName(value = "r")
	private String rootDishId;

	public String getDishId() {
		return dishId;
	}

	public void setDishId(String dishId) {
		this.dishId = dishId;
	}

	public String getDishTitle() {
		return dishTitle;
	}

	public void setDishTitle(String dishTitle) {
		this.dishTitle = dishTitle;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserAccountName() {
		return userAccountName;
	}

	public void setUserAccountName(String userAccountName) {
		this.userAccountName = userAccountName;
	}

	public String getRootDishId() {
		return rootDishId;
	}

	public void setRootDishId(String rootDishId) {
		this.rootDishId = rootDishId;
	}

}
