/*
 * Connects an au account through _ConnectionOauth. configure fills in the service constants from
 * SocialService.AU and sets the connect endpoint, and onServiceResponse turns the service's JSON
 * reply into a saved SocialAccount.
 */
package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import org.json.JSONObject;

/**
 * Connects an au account through the shared OAuth flow and stores the returned name, key and id.
 */
public class ConnectionAu extends _ConnectionOauth {
	private SocialService service = SocialService.AU;
	
	@Override
	protected void configure() {
		// Constants for this service.
		serviceTitle	= service.getTitle();
		serviceSlug		= service.getSlug();
		serviceType 	= "";
		
		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/au.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
	
	@Override
	protected void onServiceResponse(String response) {
		Logger2.logDebug(screenName, "serviceOK");
		try {
			// Unpack the response.
			JSONObject responseJson = new JSONObject(response);
			
			// Save our response values with SocialAccount.
			SocialAccount account = new SocialAccount(service);
			// optString does not throw on a missing key, so a reply with only some fields still
			// saves an account.
			account.setName(responseJson.optString("nm"));
			account.setKey(responseJson.optString("ky"));
			account.setId(responseJson.optString("id"));
			account.save();
			
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}
}
