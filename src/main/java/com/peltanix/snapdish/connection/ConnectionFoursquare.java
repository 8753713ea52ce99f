package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

/**
 * Connects foursquare through the shared OAuth flow and saves the returned fields to preferences
 * named after the slug.
 */
public class ConnectionFoursquare extends _ConnectionOauth {
	@Override
	protected void configure() {
		// Constants for this service.
		serviceTitle	= "foursquare";
		serviceSlug		= "foursquare";
		serviceType 	= "";
		
		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/foursquare.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
	
	@Override
	protected void onServiceResponse(String response) {
		try {
			// Unpack the response.
			JSONObject responseJson = new JSONObject(response);
			
			// Get a shared preferences editor.
	        Context context = getApplicationContext();
	        SharedPreferences prefs = context.getSharedPreferences(
	                serviceSlug, 0);
	        SharedPreferences.Editor editor = prefs.edit();
	        
	        // Save our response values.
	        if (responseJson.has("id")) editor.putString("id", responseJson.getString("id"));
	        if (responseJson.has("ky")) editor.putString("ky", responseJson.getString("ky"));
	        if (responseJson.has("nm")) editor.putString("nm", responseJson.getString("nm"));
			
	        // Commit the changes.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}
}
