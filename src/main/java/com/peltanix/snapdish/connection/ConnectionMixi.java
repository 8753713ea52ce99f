package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Connects mixi through the shared OAuth flow and saves the account together with a computed
 * expiry.
 */
public class ConnectionMixi extends _ConnectionOauth {
	private SocialService service = SocialService.MIXI;
	
	@Override
	protected void configure() {
		// Constants for this service.
		serviceTitle	= service.getTitle();
		serviceSlug		= service.getSlug();
		serviceType 	= "";
		
		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/mixi.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
	
	@Override
	protected void onServiceResponse(String response) {
		Logger2.logDebug(screenName, "serviceOK");
		try {
			// Unpack the response.
			JSONObject responseJson = new JSONObject(response);
			
			// Save our response values with SocialAccount.
			SocialAccount account = new SocialAccount(service);
			account.setName(responseJson.optString("nm"));
			account.setKey(responseJson.optString("ky"));
			account.setId(responseJson.optString("id"));
			
			// The token is treated as expiring three months from now.
			Calendar tokenCal = Calendar.getInstance();
			tokenCal.add(Calendar.MONTH, 3);
			account.setExpiresAt(tokenCal.getTime());
			
			account.save();
			
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}
}
