/*
 * Read-only Gson model of a recipe site offered for search.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recipe site offered for recipe search (recipe_search): its title, host, icon and address.
 */
public class RecipeSite {

	@SerializedName("url")
	protected String url;

	@SerializedName("title")
	protected String title;

	@SerializedName("hostname")
	protected String hostName;

	/**
	 * Icon of the site, under JSON key img.
	 */
	@SerializedName("img")
	protected String img;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getHostName() {
		return hostName;
	}

	public String getImg() {
		return img;
	}
}
