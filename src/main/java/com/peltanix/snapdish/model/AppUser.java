/*
 * Extends User with account-level data: API credentials, shipping info, a private profile, a
 * password and a manual-connect flag. Gson fills the first three from the keys "api", "shipping"
 * and "private_data".
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class AppUser extends User {

	public static final int ERROR_CODE_NEEDS_MANUAL_CONNECT = 409;

	@SerializedName(value = "api")
	protected ApiCredentials mApiCredentials;
	@SerializedName(value = "shipping")
	protected ShippingInfo mShippingInfo;
	@SerializedName(value = "private_data")
	protected PrivateProfile mPrivateProfile;
	protected String mPassword;
	protected boolean inNeedOfManualConnect;

	public ApiCredentials getApiCredentials() {
		return mApiCredentials;
	}

	public void setApiCredentials(ApiCredentials apiCredentials) {
		mApiCredentials = apiCredentials;
	}


	public boolean isInNeedOfManualConnect() {
		return inNeedOfManualConnect;
	}

	public void setInNeedOfManualConnect(boolean inNeedOfManualConnect) {
		this.inNeedOfManualConnect = inNeedOfManualConnect;
	}

	public ShippingInfo getShippingInfo() {
		return mShippingInfo;
	}

	public void setShippingInfo(ShippingInfo mShippingInfo) {
		this.mShippingInfo = mShippingInfo;
	}

	public String getPassword() {
		return mPassword;
	}

	/**
	 * On the first call with no profile set or parsed, this creates an empty PrivateProfile, so
	 * callers never get null. The new object stays in the field, so edits made to it persist on
	 * this user.
	 */
	public PrivateProfile getPrivateProfile() {
		if(mPrivateProfile == null) {
			mPrivateProfile = new PrivateProfile();
		}

		return mPrivateProfile;
	}

	public void setPrivateProfile(PrivateProfile privateProfile) {
		this.mPrivateProfile = privateProfile;
	}

	public void setPassword(String password) {
		mPassword = password;
	}
}
