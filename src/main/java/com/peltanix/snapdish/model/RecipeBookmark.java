/*
 * Gson model of a bookmarked recipe page, built either from JSON or from the three values passed
 * to the constructor.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recipe page the user bookmarked (recipe_bookmarks), sent back as url, title and hostname.
 */
public class RecipeBookmark {

	@SerializedName("url")
	protected String url;

	@SerializedName("title")
	protected String title;

	@SerializedName("hostname")
	protected String hostName;

	/**
	 * Empty constructor for Gson.
	 */
	public RecipeBookmark() {
	}

	/**
	 * Used to create a bookmark locally before it is sent.
	 */
	public RecipeBookmark(String url, String title, String hostName) {
		this.url = url;
		this.title = title;
		this.hostName = hostName;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getHostName() {
		return hostName;
	}
}
