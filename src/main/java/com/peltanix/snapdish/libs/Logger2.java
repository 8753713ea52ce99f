package com.peltanix.snapdish.libs;

/**
 * Logging calls; they do nothing in this build
 * 
 */
public class Logger2 {

    /**
     * Bodies are empty, so any string built for a log argument is computed and discarded.
     */
    public static void logDebug(String tag, String text) {
    }

    public static void logWarning(String tag, String text) {
    }

    public static void logInfo(String tag, String text) {
    }
}
