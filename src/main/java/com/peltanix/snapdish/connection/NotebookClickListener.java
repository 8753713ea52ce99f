/*
 * Applies the notebook chosen in the dialog built by NotebookListCallback. It sets the activity's
 * notebook name and GUID, updates the notebook label, and saves the pair under "bkid" and "book"
 * in the private "evernote" preferences.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;

class NotebookClickListener implements DialogInterface.OnClickListener {
	final NotebookListCallback parent;
	final String[] notebookArray;
	final HashMap<String, String> notebookMap;
	
	NotebookClickListener(NotebookListCallback parent, String[] notebookArray, HashMap<String, String> notebookMap) {
		this.parent = parent;
		this.notebookArray = notebookArray;
		this.notebookMap = notebookMap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.evernote.notebookName = notebookArray[which];
		// The GUID is looked up by name in a map built from the same list; if two notebooks share
		// a name, the map holds the later one's GUID for both.
		parent.evernote.notebookId = notebookMap.get(notebookArray[which]);
		
		// Save selected notebook information
		parent.evernote.notebookText.setText(parent.evernote.notebookName);
        SharedPreferences sp = parent.evernote.getSharedPreferences("evernote", parent.evernote.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bkid", parent.evernote.notebookId);
        editor.putString("book", parent.evernote.notebookName);
        editor.commit();
	}
}
