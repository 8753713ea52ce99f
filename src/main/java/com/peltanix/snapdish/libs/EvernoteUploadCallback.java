package com.peltanix.snapdish.libs;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;

/**
 * Handles things related to an Evernote upload, like saving the last post
 */
final class EvernoteUploadCallback extends OnClientCallback<Note> {

    /** The app's Shared Preferences */
    final SharedPreferences prefs;

    /** {@link com.peltanix.snapdish.libs.EvernoteUploadCallback} constructor */
    EvernoteUploadCallback(SharedPreferences prefs) {
        super();

        this.prefs = prefs;
    }

    @Override
    public void onSuccess(Note result) {
        saveLastNote(result);
    }

    /**
     * Saves the last posted note's GUID to Shared Preferences,
     *
     * @param note Evernote note
     */
    public void saveLastNote(Note note) {
        // commit writes synchronously; the key "last" always holds only the most recent note's
        // GUID.
        prefs.edit().putString("last", note.getGuid()).commit();
        Logger2.logDebug("AsynchronousUpload", "post to Evernote: success " + note.getGuid());
    }

    @Override
    public void onException(Exception exception) {
        Logger2.logDebug("AsynchronousUpload", "post to Evernote: failure");
        exception.printStackTrace();

        // Tracking
        Tracking.logException(exception);

        // Toast
        Toast.makeText(App.getInstance(),
                App.getInstance().getString(R.string.upload_failed_to_service, "Evernote"),
                Toast.LENGTH_LONG).show();
    }
}
