/*
 * Stand-in for the Evernote SDK for Android (ClientFactory), which no registry serves: there is
 * no logged-in session to reach the service with, so every client creation fails with a
 * TTransportException.
 */
package com.evernote.client.android;

import com.evernote.thrift.transport.TTransportException;

public class ClientFactory {

    ClientFactory() {
    }

    public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Evernote unavailable: not logged in");
    }

    public AsyncUserStoreClient createUserStoreClient() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Evernote unavailable: not logged in");
    }
}
