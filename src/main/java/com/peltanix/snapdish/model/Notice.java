/*
 * Mutable holder for a push notice's extra content; it has no Gson annotations and is filled only
 * through its setters.
 */
package com.peltanix.snapdish.model;

/**
 * Extra content of a push notice (notice/get_s3/{noticeId}): the image, the text, the large
 * picture and the link the notice opens. Filled by ApiClient.getNoticeSync.
 */
public class Notice {

	/**
	 * Plain fields without SerializedName; values arrive only through the setters.
	 */
	private String image;
	private String description;
	private String large;
	private String linkTo;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}
}
