package com.peltanix.snapdish.libs;

import java.io.File;
import java.io.FilenameFilter;

/** Used in the context of {@link com.peltanix.snapdish.libs.FileUtils#clearCache(String)} */
final class AcceptAllFilter implements FilenameFilter {

    @Override
    public boolean accept(File file, String s) {
        // Accepts every entry, so clearCache() removes all files at any depth.
        return true;
    }
}
