package com.peltanix.snapdish.libs;

import android.os.FileObserver;

/**
 * This File Observer starts the actual uploading
 * of the Asynchronous Upload.*/
final class UploadFileObserver extends FileObserver {
    /**
     * The file observer monitors the given directory.
     *
     * When a file ending in ".pre" is created or moved into the directory,
     * the upload for its name without the ".pre" extension is started.
     *
     * @param dirPath Directory to observe */
    UploadFileObserver(String dirPath) {
        super(dirPath);
    }

    @Override
    public void onEvent(int i, String s) {
        // Only CREATE and MOVED_TO start an upload; the event value is compared for equality, so
        // combined flag values match no branch.
        if(i == FileObserver.CREATE) {
            Logger2.logDebug("AsynchronousUpload", "create file " + s);
            if(s.endsWith(".pre")) {
                // replace strips every ".pre" occurrence in the name, not just the suffix;
                // "a.pre.b.pre" gives "a.b".
                AsynchronousUpload.startUpload(s.replace(".pre", ""));
            }
        } else if(i == FileObserver.DELETE) {
            Logger2.logDebug("AsynchronousUpload", "delete file " + s);
        } else if(i == FileObserver.MOVED_TO) {
            Logger2.logDebug("AsynchronousUpload", "modify file " + s);
            if(s.endsWith(".pre")) {
                AsynchronousUpload.startUpload(s.replace(".pre", ""));
            }
        }
    }
}
