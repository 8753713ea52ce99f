/*
 * Holds one shared constant choosing which Evernote service the session connects to.
 */
package com.peltanix.snapdish.libs;

import com.evernote.client.android.EvernoteSession;

/**
 * Config file for Evernote integration
 *
 */
public interface EvernoteConfig {
    public static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
}
