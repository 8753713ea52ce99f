/*
 * Gson model for a response whose "categories" JSON array maps to a list of OfficialCategory,
 * which starts out as an empty list and has a getter and setter.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfficialCategoryListResponse {

	@SerializedName(value = "categories")
	private List<OfficialCategory> mOfficialCategories = new ArrayList<OfficialCategory>();

	public List<OfficialCategory> getOfficialCategories() {
		return mOfficialCategories;
	}

	public void setOfficialCategories(List<OfficialCategory> officialCategories) {
		this.mOfficialCategories = officialCategories;
	}
}
