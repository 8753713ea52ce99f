/*
 * Image record holding full and cropped URLs, crop offsets and an icon URL, with plain getters and
 * setters.
 */
package com.peltanix.snapdish.model;

public class Picture {

	/**
	 * Both URLs start empty and both offsets start at 0, while the icon URL starts null.
	 */
	private String croppedUrl = "";

	private String url = "";

	private Integer croppedX = 0;

	private Integer croppedY = 0;

	private String mIconUrl;

	public String getCroppedUrl() {
		return croppedUrl;
	}

	public void setCroppedUrl(String croppedUrl) {
		this.croppedUrl = croppedUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getCroppedX() {
		return croppedX;
	}

	public void setCroppedX(Integer croppedX) {
		this.croppedX = croppedX;
	}

	public Integer getCroppedY() {
		return croppedY;
	}

	public void setCroppedY(Integer croppedY) {
		this.croppedY = croppedY;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

}
