/*
 * OK button of the tag dialog. It saves the checked tags' GUIDs under "tgid" and their names under
 * "tag" as JSON arrays in the given preferences, then sets the activity's tag label to a summary
 * of the choice.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

class TagSaveListener implements DialogInterface.OnClickListener {
	final TagListCallback parent;
	final List tags;
	final boolean[] checkedArray;
	final HashMap tagMap;
	final String[] tagArray;
	final SharedPreferences sp;
	
	TagSaveListener(TagListCallback parent, List tags, boolean[] checkedArray, HashMap tagMap, String[] tagArray, SharedPreferences sp) {
		this.parent = parent;
		this.tags = tags;
		this.checkedArray = checkedArray;
		this.tagMap = tagMap;
		this.tagArray = tagArray;
		this.sp = sp;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	JSONArray tagsJson = new JSONArray();
    	JSONArray tagNamesJson = new JSONArray();
        // Walks the shared checked array in dialog order; both JSON arrays gain one entry for each
        // checked tag, so they always have the same length.
        for(int i=0; i < tags.size(); i++) {
	    	if (checkedArray[i]) {
	        	tagsJson.put(tagMap.get(tagArray[i]));
	        	tagNamesJson.put(tagArray[i]);
	    	}
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tgid", tagsJson.toString());
        editor.putString("tag", tagNamesJson.toString());
        editor.commit();

        // Label rules: several tags show the count followed by the evernote_tags string, so three
        // checked tags show "3" joined to that text. Exactly one tag shows its name, and none
        // shows the choose string.
        if (tagsJson.length() > 1) {
        	parent.evernote.tagText.setText(tagsJson.length() + parent.evernote.getString(R.string.evernote_tags));
        } else if (tagsJson.length() == 1) {
        	try {
	        	parent.evernote.tagText.setText(tagNamesJson.getString(0));
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
	        	parent.evernote.tagText.setText(parent.evernote.getString(R.string.choose));
			}
        } else {
        	parent.evernote.tagText.setText(parent.evernote.getString(R.string.choose));
        }
	}
}
