/*
 * Read-only Gson model of a promotion's extra data; the short JSON keys uid, desc, term and
 * term_title map to named fields.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * Extra data of a promotion: the sponsoring user, the texts shown on its card and page, the page
 * URL and the terms of service to agree to before posting.
 */
public class DiscoverMeta {

	/**
	 * The sponsoring user's id.
	 */
	@SerializedName("uid")
	protected String userId;

	@SerializedName("desc")
	protected String description;

	@SerializedName("message")
	protected String message;

	/**
	 * The page shown above the promotion's dishes.
	 */
	@SerializedName("url")
	protected String url;

	/**
	 * Where the terms text is fetched from; empty when there are no terms.
	 */
	@SerializedName("term")
	protected String tosUrl;

	/**
	 * Heading shown with the terms whose text is fetched from tosUrl.
	 */
	@SerializedName("term_title")
	protected String tosTitle;

	public String getUserId() {
		return userId;
	}

	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getTosUrl() {
		// Callers test this for emptiness to decide whether terms must be shown.
		return tosUrl;
	}

	public String getTosTitle() {
		return tosTitle;
	}
}
