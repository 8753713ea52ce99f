/*
 * Shows the Evernote notebook and tags the app uses, and lets the user pick them once an Evernote
 * session is authenticated. onCreate gets the shared session and either starts authentication or,
 * when a non-empty token exists, runs DefaultNotebookTask. A result for request code 14390 does
 * the same on success and closes the screen otherwise. onResume redraws both labels from the
 * "evernote" preferences each time the screen returns. Taps on either row show the wait overlay
 * and start a list request whose results go to a callback object.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.client.android.EvernoteSession;
import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.EvernoteConfig;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;

public class ConnectionEvernote extends BaseActivity {
	EvernoteSession session;
	
	LinearLayout waitLayout;
	TextView notebookText;
	TextView tagText;
	
	String notebookId;
	String notebookName;
	String tagId;
	String tagsJson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_evernote);
		setActionBarTitle("Evernote "+getString(R.string.connections));
		
		waitLayout = (LinearLayout) findViewById(R.id.layout_cmn_wait);
		notebookText = (TextView) findViewById(R.id.text_evernote_notebook);
		tagText = (TextView) findViewById(R.id.text_evernote_tag);
		
		findViewById(R.id.layout_evernote_notebook).setOnClickListener(this);
		findViewById(R.id.layout_evernote_tags).setOnClickListener(this);
		
	    // Set up the Evernote Session
	    session = EvernoteSession.getInstance(getApplicationContext(), "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", EvernoteConfig.EVERNOTE_SERVICE, false);
	    if (!session.isLoggedIn()) {
		    // Authenticate to Evernote cloud service
	    	session.authenticate(this);
	    } else {
	    	// An empty token is treated the same as a missing one, so no notebook task starts and
	    	// the labels show only what onResume sets.
	    	if (session.getAuthToken() != null && !session.getAuthToken().equals("")) {
				new DefaultNotebookTask(this).execute();
	    	}
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        // Reading in onResume rather than onCreate refreshes the labels every time the screen
        // comes back to the front, so values written to these preferences in the meantime appear.
        SharedPreferences prefs = getSharedPreferences("evernote", Context.MODE_PRIVATE);
        notebookId = prefs.getString("bkid", "");
        notebookName = prefs.getString("book", "");
        tagId = prefs.getString("tgid", "");
        tagsJson = prefs.getString("tag", "");
        
        if (!notebookName.equals("")) {
        	notebookText.setText(notebookName);
        } else {
        	notebookText.setText(getString(R.string.choose));
        }
        
        // The stored tags are a JSON array of strings: ["a","b","c"] shows 3 followed by the
        // evernote_tags text, ["a"] shows a, and [] falls through to the choose text.
        if (!tagsJson.equals("")) {
        	try {
				JSONArray tags = new JSONArray(tagsJson);
				int tagCnt = tags.length();
	            if (tagCnt > 1) {
	            	tagText.setText(tagCnt+getString(R.string.evernote_tags));
	            } else if (new JSONArray(tagsJson).length()==1) {
	                tagText.setText(tags.getString(0));
	            } else {
	                tagText.setText(getString(R.string.choose));
	            }
			} catch (Exception e) {
				// A malformed array is only logged, and the tag label keeps whatever text it had
				// before.
				e.printStackTrace();
				Tracking.logException(e);
			}
        } else {
        	tagText.setText(getString(R.string.choose));
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		    // Update UI when oAuth activity returns a result
		    case 14390:
		        if (resultCode == RESULT_OK) {
		        	new DefaultNotebookTask(this).execute();
		        } else {
		        	finish();
		        }
		        break;
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.layout_evernote_notebook:
			try {
				// The overlay is shown before the request and is hidden again only when creating
				// the client or starting the request throws, since then no callback will take
				// over.
				waitLayout.setVisibility(View.VISIBLE);
				session.getClientFactory().createNoteStoreClient().listNotebooks(new NotebookListCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
				waitLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_evernote_tags:
			try {
				waitLayout.setVisibility(View.VISIBLE);
				// Tags follow the same pattern as notebooks, with the results handed to
				// TagListCallback.
				session.getClientFactory().createNoteStoreClient().listTags(new TagListCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
				waitLayout.setVisibility(View.GONE);
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}
}
