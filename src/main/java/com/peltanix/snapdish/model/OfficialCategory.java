/*
 * Category record holding an id, a label, a rank and a list of users, filled from JSON by Gson
 * field mapping.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfficialCategory {

	@SerializedName("_id")
	protected Guid guid;

	@SerializedName("label")
	protected String title;

	@SerializedName("rank")
	protected int rank;

	@SerializedName("users")
	protected List<User> mOfficialUsers = new ArrayList<User>();

	/**
	 * @return the officialUsers
	 */
	public List<User> getOfficialUsers() {
		return mOfficialUsers;
	}

	/**
	 * @param officialUsers
	 *            the officialUsers to set
	 */
	public void setOfficialUsers(List<User> officialUsers) {
		mOfficialUsers = officialUsers;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Guid getGuid() {
		return guid;
	}

	public void setGuid(Guid guid) {
		this.guid = guid;
	}

    public String getId() {
        // Returns null when no guid is set; setId always wraps the id in a new Guid.
        return guid != null ? guid.getOid() : null;
    }

    public void setId(String id) {
        setGuid(new Guid(id));
    }
}
