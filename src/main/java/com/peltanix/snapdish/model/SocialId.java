/*
 * Holds one id string, which User nests for each social network.
 */
package com.peltanix.snapdish.model;

public class SocialId {
	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
