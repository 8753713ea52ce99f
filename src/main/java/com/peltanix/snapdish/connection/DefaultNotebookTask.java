/*
 * Fetches the signed-in Evernote user and default notebook in the background and copies the
 * notebook's name and GUID onto the ConnectionEvernote activity. It then saves them with the login
 * details in the activity's private "evernote" preferences. onPostExecute shows the stored
 * notebook name, or a connection-error toast, unless the activity has been destroyed.
 */
package com.peltanix.snapdish.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.client.android.ClientFactory;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

class DefaultNotebookTask extends AsyncTask {
	final ConnectionEvernote evernote;
	
	DefaultNotebookTask(ConnectionEvernote evernote) {
		this.evernote = evernote;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchDefaultNotebook((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean)result);
	}
	
	/**
	 * Both remote calls come before any assignment or write. If either throws, the activity fields
	 * and preferences keep their earlier values, and false is returned after the exception is
	 * logged.
	 */
	protected Boolean fetchDefaultNotebook(Void... params) {
		Boolean result = true;
		
    	try {
            // get user/notebook information
            ClientFactory factory = evernote.session.getClientFactory();
            User user = factory.createUserStoreClient().getClient().getUser(evernote.session.getAuthToken());
            Notebook notebook = factory.createNoteStoreClient().getClient().getDefaultNotebook(evernote.session.getAuthToken());
            evernote.notebookName = notebook.getName();
            evernote.notebookId = notebook.getGuid();

            // Save login user information
            SharedPreferences sp = evernote.getSharedPreferences("evernote", evernote.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("id", "" + evernote.session.getAuthenticationResult().getUserId());
            editor.putString("ky", evernote.session.getAuthToken());
            editor.putString("nm", user.getUsername());
            editor.putString("bkid", evernote.notebookId);
            editor.putString("book", evernote.notebookName);
            editor.putString("tgid", evernote.tagId);
            editor.putString("tag", evernote.tagsJson);
            editor.commit();
    		
        } catch (Exception e) {
        	e.printStackTrace();
        	Tracking.logException(e);
        	result = false;
        }
    	
    	return result;
	}
	
	protected void showResult(Boolean result) {
		// The destroyed check keeps a task that finishes after the activity closes from touching
		// its views or showing a toast.
		if (! evernote.destroyed)  {
			if (result) {
	            SharedPreferences sp = evernote.getSharedPreferences("evernote", evernote.MODE_PRIVATE);
	            // The label is read back from preferences, which on success hold the name just
	            // fetched.
	            evernote.notebookText.setText(sp.getString("book", ""));
			} else {
            	Toast.makeText(evernote, R.string.error_connection, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
