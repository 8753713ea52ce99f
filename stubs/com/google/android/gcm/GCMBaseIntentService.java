/*
 * Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar), which no registry serves:
 * an IntentService that turns the c2dm REGISTRATION and RECEIVE intents into the callbacks below
 * and keeps the registration id through GCMRegistrar. Nothing sends those intents on a device
 * without the push service.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    protected GCMBaseIntentService(String... senderIds) {
        // senderIds is ignored here, whereas gcm.jar's constructor keeps them and names the worker
        // thread after them.
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** Called for an error worth retrying; returning true asks for a retry (none is scheduled here). */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String regId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (unregistered != null) {
                String oldId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldId);
            } else if (error != null) {
                if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
                    onRecoverableError(context, error);
                } else {
                    onError(context, error);
                }
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            // Every RECEIVE intent reaches onMessage, including a deleted-messages notice, which
            // gcm.jar routes to onDeletedMessages instead.
            onMessage(context, intent);
        }
    }
}
