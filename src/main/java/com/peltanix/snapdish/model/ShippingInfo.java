/*
 * Read-only Gson model of the account's shipping name, postcode, address and phone.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account's shipping address, sent back as the shipping_* fields of the account update.
 */
public class ShippingInfo {

	@SerializedName("name")
	protected String name;

	/**
	 * JSON key zipcode.
	 */
	@SerializedName("zipcode")
	protected String zip;

	@SerializedName("address")
	protected String address;

	@SerializedName("phone")
	protected String phoneNumber;

	public String getName() {
		return name;
	}

	public String getZip() {
		return zip;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
