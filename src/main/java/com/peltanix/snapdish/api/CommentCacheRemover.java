/*
 * Removes a deleted comment from the cached dish JSON by rebuilding the "cmts" array without the
 * matching entries and writing it back under the same key. It runs on the client's cache handler,
 * posted there by CommentDeleteListener.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentCacheRemover implements Runnable{

	final CommentDeleteListener source;
	
	CommentCacheRemover(CommentDeleteListener source){
		this.source = source;
	}
	
	@Override
	public void run() {
		try {
			String commentsStr = App.storageManager.getDishJson(source.cacheKey);
			JSONObject comments = new JSONObject(commentsStr);
			JSONArray cmtsArr = comments.getJSONArray("cmts");

			JSONArray newCmtArr = new JSONArray();

			for (int i=0; i<cmtsArr.length(); i++) {
				JSONObject cmtObj = cmtsArr.getJSONObject(i);
				
				// An entry is dropped only when user id, text and screen name all match; identical
				// duplicates are all dropped, not just one.
				if (! (cmtObj.getJSONObject("u").getString("$oid").equals(source.comment.getUser().getId())
						&& cmtObj.getString("t").equals(source.comment.getBody()) 
						&& cmtObj.getString("sn").equals(source.comment.getUser().getAccountName()) ) ) {
					newCmtArr.put(cmtObj);
				}
			}
			
			comments.put("cmts", newCmtArr);
			App.storageManager.upsertDish(source.cacheKey, comments.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}
}
