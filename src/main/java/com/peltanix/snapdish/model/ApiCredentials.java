/*
 * Read-only Gson model holding the key and secret pair from the account's "api" object.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account's API key and secret ("api" of the login and sign-up answers); App.signIn keeps
 * them for every later request.
 */
public class ApiCredentials {

	@SerializedName("key")
	protected String key;

	@SerializedName("secret")
	protected String secret;

	public String getKey() {
		return key;
	}

	public String getSecret() {
		return secret;
	}
}
