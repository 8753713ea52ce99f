/*
 * Stand-in for the Evernote SDK for Android (AsyncUserStoreClient), which no registry serves:
 * gives the synchronous UserStore client it wraps.
 */
package com.evernote.client.android;

import com.evernote.edam.userstore.UserStore;

public class AsyncUserStoreClient {

    private final UserStore.Client client;

    AsyncUserStoreClient(UserStore.Client client) {
        this.client = client;
    }

    public UserStore.Client getClient() {
        return client;
    }
}
