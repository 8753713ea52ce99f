/*
 * Wraps a string id, read from and written to JSON key "$oid", and compares and hashes by that
 * string, so two Guids with equal oids are equal.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class Guid {

	public Guid(String string) {
		oid = string;
	}

	@SerializedName("$oid")
	private String oid;

	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @param oid
	 *            the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	
	@Override
	public boolean equals(Object o) {
		return (o == this) || (o != null && (o instanceof Guid) && ((Guid)o).getOid().equals(this.oid));
	}
	
	@Override
	public int hashCode() {
		return oid.hashCode();
	}
	
}
