package com.peltanix.snapdish.api;

/**
 * Kinds of URL the API client can build; the meaning of each rests with its users.
 */
public enum ApiClient$UrlType{
		PROFILE, DOWNLOAD, DISH_IMAGE, USER_IMAGE, USER_IMAGE_PROFILE, DETAIL_IMAGE, COVER_IMAGE, ICON, URL
	}
