/*
 * Completes a livedoor Blog connection through _ConnectionOauth and turns the server response into
 * the blog settings that ConnectionLivedoor2 later displays. onServiceResponse writes the livedoor
 * preferences and records the service in the blogshare preferences. It then finishes with a result
 * intent naming the service and the blog title.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

public class ConnectionLivedoor extends _ConnectionOauth {
	@Override
	protected void configure() {
		// Constants for this service.
		serviceTitle	= "livedoor Blog";
		serviceSlug		= "livedoor";
		serviceType 	= "";
		
		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/livedoor.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
	
	@Override
	protected void onServiceResponse(String response) {
		// Store the blog configuration returned by the server.
		try {
			// Unpack the response.
			JSONObject responseJson = new JSONObject(response);
			
			// Get a shared preferences editor.
	        Context context = getApplicationContext();
	        // The file is named after serviceSlug, livedoor, which is the same name
	        // ConnectionLivedoor2 opens through its serviceType.
	        SharedPreferences prefs = context.getSharedPreferences(
	                serviceSlug, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        
	        // Save our response values.
	        editor.putString("service", serviceTitle);
			editor.putString("type", serviceSlug);
			editor.putString("rpcurl", serviceSlug);
			editor.putString("user", serviceSlug);
			editor.putString("password", serviceSlug);
			editor.putString("blog", serviceSlug);
			editor.putString("blogname", responseJson.getJSONObject("blog").getString("title"));
			// The first category becomes the default: for [{"id":"3","name":"Food"}] cat is 3 and
			// catname is Food, and an empty array stores empty strings for both.
			if (responseJson.getJSONArray("category").length() > 0) {
				editor.putString("cat", responseJson.getJSONArray("category").getJSONObject(0).getString("id"));
				editor.putString("catname", responseJson.getJSONArray("category").getJSONObject(0).getString("name"));
			} else {
				editor.putString("cat", "");
				editor.putString("catname", "");
			}
			editor.putBoolean("publish", true);
			editor.putBoolean("save", true);
			// The whole category array is kept as JSON text so ConnectionLivedoor2 can rebuild its
			// category list without another request.
			editor.putString("list", String.valueOf(responseJson.getJSONArray("category")));
			
	        // Commit the changes.
			editor.commit();
			
			// Record this service in the blog sharing preferences.
			SharedPreferences prefs2 = getSharedPreferences("blogshare", Context.MODE_PRIVATE);
			prefs2
				.edit()
				.putString("name", serviceTitle)
				.putString("tag", serviceSlug)
				.commit();
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("com.peltanix.snapdish.SERVICE", serviceSlug);
			resultIntent.putExtra("com.peltanix.snapdish.BLOG", responseJson.getJSONObject("blog").getString("title"));
			resultIntent.putExtra("com.peltanix.snapdish.USERID", serviceSlug);
			setResult(RESULT_OK, resultIntent);
		} catch (Exception e) {
			// A missing blog or category member throws before the first commit, so nothing is
			// saved and the caller gets RESULT_CANCELED.
			e.printStackTrace();
			Tracking.logException(e);
			setResult(RESULT_CANCELED);
		}
		
		// finish runs on both paths, so the screen closes whether or not the response could be
		// stored.
		finish();
	}
}
