/*
 * Stand-in for the Evernote SDK for Android (OnClientCallback), which no registry serves: the
 * result of an asynchronous client call, delivered on the main thread.
 */
package com.evernote.client.android;

public abstract class OnClientCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onException(Exception exception);
}
