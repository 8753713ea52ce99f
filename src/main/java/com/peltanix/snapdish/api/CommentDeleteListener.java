/*
 * Relays a successful comment delete to the wrapped listener, if any, then posts a
 * CommentCacheRemover to the client's cache handler so the comment leaves the local dish cache
 * after the caller is notified.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Comment;

import org.json.JSONArray;

class CommentDeleteListener implements Response.Listener<JSONArray>{

	final ApiClient client;
	final Response.Listener listener;
	final String cacheKey;
	final Comment comment;
	
	CommentDeleteListener(ApiClient client, Response.Listener listener, String cacheKey, Comment comment) {
		this.client = client;
		this.listener = listener;
		this.cacheKey = cacheKey;
		this.comment = comment;
	}

	@Override
	public void onResponse(JSONArray response) {
		if (listener != null) {
			listener.onResponse(response);
		}
		
		client.mDbCacheHandler.post(new CommentCacheRemover(this));
	}
}
