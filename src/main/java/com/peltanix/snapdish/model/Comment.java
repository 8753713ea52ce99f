/*
 * Models one comment whose author and optional addressee are stored as flat Gson fields (guid,
 * account name, full name) and exposed as User objects built on demand. The user setters write
 * both the cached User and the flat fields, so the two views stay in step. getKey and getId supply
 * fallbacks when no value was set.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;
import com.peltanix.snapdish.libs.Utils;

public class Comment {
	public final static String INVALID_KEY = "-1";

	@SerializedName(value = "id")
	protected String id;

	@SerializedName(value = "ky")
	protected String key;

	@SerializedName(value = "pky")
	protected String parentKey;

	@SerializedName(value = "u")
	protected Guid userId;

	@SerializedName(value = "sn")
	protected String userAccountName;

	@SerializedName(value = "nm")
	protected String userFullName;

	@SerializedName(value = "to_uid")
	protected Guid toUserId;

	@SerializedName(value = "to_sn")
	protected String toUserAccountName;

	@SerializedName(value = "to_nm")
	protected String toUserFullName;

	@SerializedName(value = "t")
	protected String body;

	@SerializedName(value = "p")
	protected DateWrapper createdAt;

	protected boolean isAutoComment;

	private User user;
	private User toUser;

	/**
	 * Builds the author from the flat fields once and then returns the cached object; returns null
	 * while userId is null.
	 */
	public User getUser() {
		if (user == null && userId != null) {
			user = new User();
			user.setGuid(userId);
			user.setFullName(userFullName);
			user.setAccountName(userAccountName);
		}
		return user;
	}

	public User getToUser() {
		if (toUser == null && toUserId != null) {
			toUser = new User();
			toUser.setGuid(toUserId);
			toUser.setFullName(toUserFullName);
			toUser.setAccountName(toUserAccountName);
		}

		return toUser;
	}

	/**
	 * The argument must not be null, because its getters are called right away.
	 */
	public void setToUser(User toUser) {
		this.toUser = toUser;
		this.toUserFullName = toUser.getFullName();
		this.toUserAccountName = toUser.getAccountName();
		this.toUserId = toUser.getGuid();
	}

	public void setUser(User user) {
		this.user = user;
		this.userFullName = user.getFullName();
		this.userAccountName = user.getAccountName();
		this.userId = user.getGuid();
	}


	public DateWrapper getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(DateWrapper createdAt) {
		this.createdAt = createdAt;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String value) {
		body = value;
	}

	/**
	 * A missing key reads as INVALID_KEY, never null.
	 */
	public String getKey() {
		return key != null ? key : INVALID_KEY;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	/**
	 * With no id set, this hashes the author's oid plus at most the first 20 characters of the
	 * body and caches the result. An 8-character body is used whole, while a 50-character one is
	 * cut to 20. userId and body must both be non-null here.
	 */
	public String getId() {
		if (id == null) {
			id = Utils.md5Hex(userId.getOid() + body.substring(0, Math.min(body.length(), 20)));
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isAutoComment() {
		return isAutoComment;
	}

	public void setAutoComment(boolean isAutoComment) {
		this.isAutoComment = isAutoComment;
	}

}
