/*
 * Fetches the user's Facebook friend ids from the Graph API on a background thread, using the
 * stored Facebook token, and joins them with commas. Back on the main thread, requestUsers posts
 * those ids to the given URL as a ListRequest of users, which the client tags and dispatches. A
 * failure during the fetch is kept in the error field and reported to the error listener instead
 * of sending any request.
 */
package com.peltanix.snapdish.api;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.peltanix.snapdish.libs.HttpApiClient;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookFriendsTask extends AsyncTask<Void, Void, String>{

	final ApiClient client;
	final String url;
	final Response.Listener listener;
	final Response.ErrorListener errorListener;
	
	final Object tag;
	final boolean immediate;
	
	/**
	 * Written by fetchFriendIds on the background thread and read afterwards in requestUsers;
	 * while it is null the result string is used.
	 */
	private ApiError error;
	
	FacebookFriendsTask(ApiClient client, String url, Response.Listener listener, Response.ErrorListener errorListener, Object tag, boolean immediate){
		this.client = client;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
		this.tag = tag;
		this.immediate = immediate;
	}
	
	@Override
	protected void onPostExecute(String res){
		requestUsers(res);
	}

	@Override
	protected String doInBackground(Void... args) {
		return fetchFriendIds(args);
	}

	protected String fetchFriendIds(Void... args){
		String ret = "";
		try {
			SocialAccount fbAcc = new SocialAccount(SocialService.FACEBOOK);
			
			String resp = HttpApiClient.httpGet("https://graph.facebook.com/me/friends?access_token=" + fbAcc.load().getKey());
			
			if(resp != null && ! resp.equals("")){
				JSONArray data = new JSONObject(resp).getJSONArray("data");
				
				// Three friends with ids 11, 22 and 33 give "11,22,33"; no comma follows the last
				// id.
				for (int i=0; i < data.length(); i++){
					ret +=  data.getJSONObject(i).getString("id");
					
					if (i < data.length()-1){
						ret += ",";
					}
				}
			} else {
				// A null or empty reply counts as a failure, and the null result is then ignored.
				error = new ApiError(new Throwable("No response from facebook"));
				ret = null;
			}
		}
		catch (Exception e){
			error = new ApiError(e);
			ret = null;
		}
		
		return ret;
	}
	
	protected void requestUsers(String res){
		if (error == null){
			ListRequest<User> mRequest = new ListRequest<User>(
					Request.Method.POST, 
					url, 
					User.class, 
					listener, 
					errorListener);
		
			Map<String, String> params = new HashMap<String, String>();
			// The brackets make an array literal, e.g. "[11,22]"; with no friends it is "[]".
			params.put("ids", "["+res+"]");
			mRequest.setParams(params);
					
			client.tagRequest(mRequest, tag);
			client.dispatchRequest(mRequest, immediate);
		} else {
			// Called without a null check, so an error listener must be supplied.
			errorListener.onErrorResponse(error);
		}
	}
}
