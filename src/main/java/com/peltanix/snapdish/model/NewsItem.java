/*
 * Read-only Gson model of a news entry: title, body and an optional publish time wrapped in
 * DateWrapper.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the news list (notice/news/me.json): a headline, its text and the time it was
 * published. The news list shows the headline as a group and the text as its only child.
 */
public class NewsItem {

	@SerializedName("title")
	private String title;

	@SerializedName("body")
	private String body;

	/**
	 * Nested {"$date": ...} object under key p, unwrapped by DateWrapper.
	 */
	@SerializedName("p")
	private DateWrapper publishedAt;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	/**
	 * Null when the entry has no date.
	 */
	public DateWrapper getPublishedAt() {
		return publishedAt;
	}
}
