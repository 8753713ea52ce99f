package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * Minimal user as carried by a resnap, keyed "uid", "sn" and "nm".
 */
public class ResnapUser {
    @SerializedName("uid")
    protected Guid guid;

	@SerializedName("sn")
	protected String accountName = "";

	@SerializedName("nm")
	protected String fullName = "";
    
    /**
     * Returns the Id inside the Guid
     */
    public String getId() {
        // Null when no Guid was parsed.
        return guid != null ? guid.getOid() : null;
    }

    public void setId(String id){
        setGuid(new Guid(id));
    }

    public Guid getGuid() {
        return guid;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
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
     * returns full name of the user if it present otherwise account name will return null if none present
     */
    public String getFullOrAccountName() {
    	// Falls back to the account name when the full name is null or exactly empty; a
    	// whitespace-only full name is still returned.
    	return fullName != null && !"".equals(fullName) ? fullName : accountName;
    }
}
