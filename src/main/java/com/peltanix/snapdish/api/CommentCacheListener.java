/*
 * When a comment post succeeds, appends a local copy of the new comment to the cached dish JSON
 * stored under the cache key. It then hands the server response to the wrapped listener, if one
 * was given.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Comment;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentCacheListener implements Response.Listener<JSONObject>{
	
	final ApiClient client;
	final String cacheKey;
	final Comment comment;
	final Response.Listener listener;
	
	CommentCacheListener(ApiClient client, String cacheKey, Comment comment,
			Response.Listener listener) {
		this.client = client;
		this.cacheKey = cacheKey;
		this.comment = comment;
		this.listener = listener;
	}

	@Override
	public void onResponse(JSONObject response) {
		String commentsStr = App.storageManager.getDishJson(this.cacheKey);
		// Only an existing, non-empty cache entry is updated; without one nothing is written, and
		// the listener below is still called.
		if (commentsStr != null && !commentsStr.equals(""))
			try {
				JSONObject comments = new JSONObject(commentsStr);
				JSONArray cmtsArr = new JSONArray(); 
				if (comments.has("cmts")) {
					cmtsArr = comments.getJSONArray("cmts");
				}
				
				JSONObject cmtObj = new JSONObject(); 
				// The key is the current time in whole seconds, e.g. 12345 ms gives 12.
				cmtObj.put("ky", (int)((double)new Date().getTime()/1000.0));
				cmtObj.put("u", new JSONObject().put("$oid", App.userId));
				cmtObj.put("t", comment.getBody());
				cmtObj.put("sn", App.screenName);
				
				// Reply and recipient fields are added only when the comment has them, so entries
				// differ in shape.
				if (comment.getParentKey() != null) {
					cmtObj.put("pky", comment.getParentKey());
				}
				
				if(comment.getToUser() != null){
					cmtObj.put("to_uid", comment.getToUser());
					cmtObj.put("to_nm", comment.getToUser().getFullOrAccountName());
				}
				
				cmtsArr.put(cmtObj);
				
				comments.put("cmts", cmtsArr);
				App.storageManager.upsertDish(this.cacheKey, comments.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		
		if (listener != null) {
			listener.onResponse(response);
		}
	}
	
}
