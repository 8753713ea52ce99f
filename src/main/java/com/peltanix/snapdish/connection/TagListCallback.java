/*
 * Shows the user's Evernote tags in a multi-choice dialog once the list arrives. Tags whose names
 * are stored as a JSON array under "tag" in the "evernote" preferences start checked. One boolean
 * array is shared by the dialog and its three listeners: TagCheckListener updates it on each tap,
 * TagSaveListener turns it into stored GUID and name arrays on OK, and TagCancelListener clears it
 * on Cancel.
 */
package com.peltanix.snapdish.connection;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Tag;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class TagListCallback extends OnClientCallback {
	final ConnectionEvernote evernote;
			
	TagListCallback(ConnectionEvernote evernote) {
		this.evernote = evernote;
	}
	
	/**
	 * After getting the list of tags, show them in a dialog.
	 */
    @Override
    public void onSuccess(Object data) {
    	List<Tag> tags = (List<Tag>)data;
    	showTags(tags);
    }
    
    /**
     * Show tag list with the stored tags checked.
     * Does not check whether the activity is destroyed.
     * 
     * @param tags List of tags
     */
    public void showTags(List<Tag> tags) {
    	
    	// create map from tag name and GUID
    	HashMap<String, String> tagMap = new HashMap<String, String>();
    	String[] tagArray = new String[tags.size()];
    	boolean[] checkedArray = new boolean[tags.size()];
        SharedPreferences sp = evernote.getSharedPreferences("evernote", evernote.MODE_PRIVATE);
        List<String> storedTags = new ArrayList<String>();
        // Missing or malformed stored tags make the JSON parse throw; the exception is logged and
        // no tag starts checked.
        try {
	        JSONArray storedTagsJson = new JSONArray(sp.getString("tag", ""));
	        for (int i=0; i < storedTagsJson.length(); i++) {
	        	storedTags.add(storedTagsJson.getString(i));
	        }
        } catch (JSONException e) {
        	e.printStackTrace();
        	Tracking.logException(e);
        }

    	// Fills the arrays by position, so index i means the same tag in tags, tagArray and
    	// checkedArray. A tag starts checked when its name, not its GUID, is among the stored
    	// names. A duplicate name keeps the later tag's GUID in tagMap.
    	for (int i=0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			tagMap.put(tag.getName(), tag.getGuid());
			tagArray[i] = tag.getName();
			checkedArray[i] = (storedTags.contains(tagArray[i]));
    	}

    	// hide "wait" indicator and then show tag list dialog
		evernote.waitLayout.setVisibility(View.GONE);
		// An empty tag list still hides the wait layout but shows no dialog.
		if (tagArray.length > 0) {
			new AlertDialog.Builder(evernote)
				.setTitle(R.string.evernote_tag)
				.setMultiChoiceItems(tagArray, checkedArray, new TagCheckListener(this, checkedArray))
				.setPositiveButton("OK", new TagSaveListener(this, tags, checkedArray, tagMap, tagArray, sp))
				.setNegativeButton("Cancel", new TagCancelListener(this, tags, checkedArray))
				.show();
		}
    }

    @Override
    public void onException(Exception exception) {
        if (null != exception)
        	exception.printStackTrace();
        // Only the wait layout is touched, and only while the activity has not been destroyed.
        if (!evernote.destroyed) {
        	evernote.waitLayout.setVisibility(View.GONE);
        }
    }
}
