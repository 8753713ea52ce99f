package com.peltanix.snapdish.connection;

import android.app.AlertDialog;
import android.view.View;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the Evernote notebook list and lets the user pick one of them in a dialog.
 */
class NotebookListCallback extends OnClientCallback {
	final ConnectionEvernote evernote;
	
	NotebookListCallback(ConnectionEvernote evernote) {
		this.evernote = evernote;
	}
	
	/**
	 * After getting the list of notebooks, show them in a dialog.
	 */
    @Override
    public void onSuccess(Object data) {
    	List<Notebook> notebooks = (List<Notebook>)data;
    	showNotebooks(notebooks);
    }
    
    /**
     * Show notebook list.
     * Returns without doing anything if the activity is destroyed.
     * 
     * @param notebooks List of notebooks
     */
    public void showNotebooks(List<Notebook> notebooks) {
    	// The callback can arrive after the activity is destroyed; showing a dialog then would
    	// fail, so it returns early.
    	if (evernote.destroyed) {
    		return;
    	}
    	
    	// create map from notebook name and GUID
    	HashMap<String, String> notebookMap = new HashMap<String, String>();
    	// Names are kept in list order for the dialog. If two notebooks share a name, the map
    	// keeps the GUID of the later one.
    	String[] notebookArray = new String[notebooks.size()];
    	for (int i=0; i < notebooks.size(); i++) {
			Notebook notebook = notebooks.get(i);
			notebookMap.put(notebook.getName(), notebook.getGuid());
			notebookArray[i] = notebook.getName();
    	}

    	// hide "wait" indicator and then show notebook list dialog
		evernote.waitLayout.setVisibility(View.GONE);
		// With no notebooks, only the wait indicator is hidden and no dialog is shown.
		if (notebookArray.length > 0) {
			new AlertDialog.Builder(evernote)
				.setTitle(R.string.evernote_notebook)
				.setItems(notebookArray, new NotebookClickListener(this, notebookArray, notebookMap))
				.show();
		}
    }

    @Override
    public void onException(Exception exception) {
        if (null != exception) {
        	exception.printStackTrace();
        	Tracking.logException(exception);
        }
        if (!evernote.destroyed) {
        	evernote.waitLayout.setVisibility(View.GONE);
        }
    }
}
