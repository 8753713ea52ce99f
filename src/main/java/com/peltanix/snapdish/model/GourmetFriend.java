/*
 * Friend record that extends ResnapUser with a network type, an image URL and a count read from
 * JSON key "c". It converts to and from a tab-separated string of type, id, full name, account
 * name and image URL. The list helpers map each element through fromLegacyString or
 * toLegacyString, so a round trip keeps order. Equality and hashing combine the inherited guid's
 * oid with the type, so the same id under two types gives two distinct friends.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GourmetFriend extends ResnapUser {

	public static final String TYPE_FACEBOOK = "fb";
	public static final String TYPE_TWITTER = "tw";
	public static final String TYPE_MIXI = "mx";
	public static final String TYPE_SNAPDISH = "snpd";

	public static final String TYPE_FAMILY = "family";
	/**
	 * Shared constant filled in by the static block below; its empty account name and image URL
	 * make its legacy string end in two empty fields.
	 */
	public static final GourmetFriend FAMILY = new GourmetFriend();
	static {
		FAMILY.setType(TYPE_FAMILY);
		FAMILY.setId("snapdishfamily");
		FAMILY.setFullName("Family");
		FAMILY.setAccountName("");
		FAMILY.setImageUrl("");
	}
	
	@SerializedName("c")
	private int dishesEatenTogetherCount;
	

	@SerializedName("type")
	private String type;

	@SerializedName("img")
	private String imageUrl;

	public GourmetFriend() {	}

	/**
	 * Parses a tab-separated legacy string: type, id, full name, account name, image url.
	 */
	public static GourmetFriend fromLegacyString(String connStr) {

			GourmetFriend friend = new GourmetFriend();
			// A limit of 5 keeps trailing empty fields, so "family\tsnapdishfamily\tFamily\t\t"
			// still yields five parts, and any tabs past the fourth stay inside the image URL;
			// input with fewer than four tabs throws ArrayIndexOutOfBoundsException.
			String[] split = connStr.split("\t", 5);
			friend.setType(split[0]);
			friend.setId(split[1]);
			friend.setFullName(split[2]);
			friend.setAccountName(split[3]);
			friend.setImageUrl(split[4]);
			return friend;
	}
	
	public static ArrayList<String> toLegacyStringArray(
			List<GourmetFriend> friends) {

		ArrayList<String> array = new ArrayList<String>();
		
		// A null input list gives an empty result list, as fromLegacyStringArray also does.
		if (friends==null) {
			return array;
		}

		for (GourmetFriend friend : friends) {
			array.add(friend.toLegacyString());
		}

		return array;
	}
	
	public static ArrayList<GourmetFriend> fromLegacyStringArray(ArrayList<String> legacyConns) {
		ArrayList<GourmetFriend> out = new ArrayList<GourmetFriend>();
		if (legacyConns==null) {
			return out;
		}
		for (String legacy : legacyConns) {
			out.add(fromLegacyString(legacy));
		}
		return out;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String toLegacyString() {
		// String.format writes any null part as the text "null".
		return String.format("%s\t%s\t%s\t%s\t%s", getType(), getId(),
				getFullName(), getAccountName(), getImageUrl());
	}

	/**
	 * @return the dishesEatenTogetherCount
	 */
	public int getDishesEatenTogetherCount() {
		return dishesEatenTogetherCount;
	}

	/**
	 * @param dishesEatenTogetherCount the dishesEatenTogetherCount to set
	 */
	public void setDishesEatenTogetherCount(
			int dishesEatenTogetherCount) {
		this.dishesEatenTogetherCount = dishesEatenTogetherCount;
	}
	
	
	@Override
	public boolean equals(Object o) {
		return (o == this) || (o != null && (o instanceof GourmetFriend) 
				&& ((GourmetFriend)o).guid.getOid().equals(this.guid.getOid()) 
				&& ((GourmetFriend)o).getType().equals(this.type));
	}
	
	@Override
	public int hashCode() {
		// Built from oid plus type so it agrees with equals; for example oid "a1" and type "fb"
		// hash the string "a1fb".
		return (guid.getOid()+this.type).hashCode();
	}
	
	
}
