/*
 * Stand-in for the Evernote SDK for Android (AsyncNoteStoreClient), which no registry serves:
 * without a logged-in session every call fails, delivering onException on the main thread.
 */
package com.evernote.client.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Tag;
import com.evernote.thrift.transport.TTransportException;

import java.util.List;

public class AsyncNoteStoreClient {

    private final NoteStore.Client client;

    AsyncNoteStoreClient(NoteStore.Client client) {
        this.client = client;
    }

    public NoteStore.Client getClient() {
        return client;
    }

    /**
     * The note is ignored and never sent, whereas the SDK's client passes it to the wrapped
     * NoteStore client on a worker thread.
     */
    public void createNote(Note note, OnClientCallback<Note> callback) {
        fail(callback);
    }

    public void createTag(Tag tag, OnClientCallback<Tag> callback) {
        fail(callback);
    }

    public void listNotebooks(OnClientCallback<List<Notebook>> callback) {
        fail(callback);
    }

    public void listTags(OnClientCallback<List<Tag>> callback) {
        fail(callback);
    }

    /** Posts onException to the main thread; a null callback is allowed. */
    static void fail(final OnClientCallback<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onException(new TTransportException(TTransportException.NOT_OPEN,
                        "Evernote unavailable: not logged in"));
            }
        });
    }
}
