package com.peltanix.snapdish.api;

public enum ApiClient$ProductStatus{
	VERIFIED, PUBLIC;
	
	/**
	 * Lower-cased constant name: "verified" or "public".
	 */
	public String getValue(){
		return this.name().toLowerCase();
	}
}
