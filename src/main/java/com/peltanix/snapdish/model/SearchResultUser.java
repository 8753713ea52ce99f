/*
 * Represents a user as returned in search results, read by Gson from short JSON keys and exposed
 * through Followable alongside User. Identity comes from the wrapped Guid, and display naming
 * falls back from full name to account name. The official, chef and ribbon flags collapse into a
 * single User.Type. Unlike User, followType defaults to 2 and points is kept as a string.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUser implements Followable {

	@SerializedName("u")
	protected Guid guid;

	@SerializedName("sn")
	protected String accountName = "";

	@SerializedName("nm")
	protected String fullName = "";

	@SerializedName("dids")
	protected List<Guid> dishIds = new ArrayList<Guid>();

	@SerializedName("tg")
	protected String tag;

	@SerializedName("pts")
	protected String points;

	/**
	 * Stays 2 when the JSON omits fl, because Gson builds the object through the no-argument
	 * constructor, which runs this initializer.
	 */
	@SerializedName("fl")
	protected int followType = 2;

	@SerializedName("official")
	protected boolean official = false;

	@SerializedName("ribbon")
	protected boolean ribbon = false;

	@SerializedName("chef")
	protected boolean isChef = false;

	public SearchResultUser() {
		super();
	}

	public boolean isChef() {
		return isChef;
	}

	public void setChef(boolean isChef) {
		this.isChef = isChef;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public boolean hasRibbon() {
		return ribbon;
	}

	public void setRibbon(boolean ribbon) {
		this.ribbon = ribbon;
	}

	@Override
	public int getFollowType() {
		return followType;
	}

	@Override
	public void setFollowType(int followType) {
		this.followType = followType;
	}

	@Override
	public String getType() {
		// Returns "User", the same type string that User reports.
		return User.class.getSimpleName();
	}

	public List<Guid> getDishIds() {
		return dishIds;
	}

	public void setDishIds(List<Guid> dishIds) {
		this.dishIds = dishIds;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * returns full name of the user if it present otherwise account name will
	 * return null if none present
	 */
	public String getFullOrAccountName() {
		// A null or empty full name falls back to the account name.
		return fullName != null && !fullName.isEmpty() ? fullName : accountName;
	}

	public Guid getGuid() {
		return guid;
	}

	public void setGuid(Guid guid) {
		this.guid = guid;
	}

	/**
	 * Returns the Id inside the Guid
	 */
	@Override
	public String getId() {
		// Null when no Guid is set; setId always wraps the string in a new Guid.
		return guid != null ? guid.getOid() : null;
	}

	public void setId(String id) {
		setGuid(new Guid(id));
	}

	public User.Type getUserType() {
		// Flags are checked in priority order: official and chef gives OFFICIAL, chef and ribbon
		// gives CHEF, and no flag gives STANDARD.
		return isOfficial() ? User.Type.OFFICIAL : isChef() ? User.Type.CHEF
				: hasRibbon() ? User.Type.RIBBON : User.Type.STANDARD;
	}
	
}
