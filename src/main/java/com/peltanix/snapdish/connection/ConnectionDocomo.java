/*
 * Connects the docomo photo collection through the shared OAuth flow and stores the result as the
 * docomo SocialAccount. configure() fills in the service constants and the connect URL.
 * onServiceResponse() receives the raw response body, builds the account from that JSON and saves
 * it. A body that cannot be parsed or saved is logged and reported, so nothing is stored.
 */
package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import org.json.JSONObject;

/**
 * Connects the docomo photo collection through the shared OAuth flow. The whole account the
 * server returns (token in "ky", "expires_at", ...) is stored, for ConnectionDocomoClient to use.
 */
public class ConnectionDocomo extends _ConnectionOauth {
	private SocialService service = SocialService.DOCOMO;
	
	@Override
	protected void configure() {
		// Constants for this service.
		serviceTitle	= service.getTitle();
		serviceSlug		= service.getSlug();
		// Left empty for this service; the other constants come from SocialService.DOCOMO.
		serviceType 	= "";
		
		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/docomo.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
	
	@Override
	protected void onServiceResponse(String response) {
		Logger2.logDebug(screenName, "serviceOK");
		// Any failure, including a body that is not JSON, is swallowed here, so no exception
		// reaches the caller and the previously stored account is not replaced.
		try {
			// Save our response values with SocialAccount.
			SocialAccount.fromJson(service, new JSONObject(response)).save();
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}
}
