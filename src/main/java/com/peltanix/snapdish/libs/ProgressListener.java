/*
 * Callback receiving the running count of bytes written so far.
 */
package com.peltanix.snapdish.libs;

public interface ProgressListener {
    void onProgress(long bytesWritten);
}
