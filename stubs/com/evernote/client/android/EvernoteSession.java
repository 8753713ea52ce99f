/*
 * Stand-in for the Evernote SDK for Android (com.evernote.client.android.EvernoteSession), which
 * no registry serves (the com.evernote.edam.* types come from the real evernote-api jar). Sign-in
 * is not available: the session is never logged in, authenticate() ends in a cancelled result and
 * the client factory cannot make clients.
 */
package com.evernote.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EvernoteSession {

    /** Request code of the sign-in result delivered to the activity's onActivityResult. */
    public static final int REQUEST_CODE_OAUTH = 14390;

    private static final String TAG = "EvernoteSession";

    public enum EvernoteService {
        SANDBOX, PRODUCTION
    }

    private static EvernoteSession instance;

    private final ClientFactory clientFactory = new ClientFactory();

    private EvernoteSession() {
    }

    /**
     * Every argument is ignored here; the SDK keeps the consumer key, secret and service to run
     * the OAuth sign-in.
     */
    public static synchronized EvernoteSession getInstance(Context context, String consumerKey,
            String consumerSecret, EvernoteService service, boolean supportAppLinkedNotebooks) {
        if (instance == null) {
            instance = new EvernoteSession();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return false;
    }

    /** No auth token: the session is never logged in. */
    public String getAuthToken() {
        return null;
    }

    /** No result: the session is never logged in. */
    public AuthenticationResult getAuthenticationResult() {
        return null;
    }

    public ClientFactory getClientFactory() {
        return clientFactory;
    }

    /**
     * Sign-in is not available: an activity gets RESULT_CANCELED for {@link #REQUEST_CODE_OAUTH}
     * in its onActivityResult (posted to the main thread, as a finished sign-in screen would
     * answer); any other context gets nothing.
     */
    public void authenticate(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // No sign-in screen is started, unlike the SDK. Instead the activity's own
        // onActivityResult is called through reflection, since that method is protected; invoking
        // the Activity-declared method still runs the subclass override.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_OAUTH, Activity.RESULT_CANCELED, null);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    Log.w(TAG, "Could not deliver the cancelled sign-in", e);
                } catch (InvocationTargetException e) {
                    // an exception of the activity's own onActivityResult
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        });
    }

    /** Nothing to clear: there is never a login. */
    public void logOut(Context context) {
    }
}
