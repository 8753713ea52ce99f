package com.peltanix.snapdish.libs;

import java.io.File;
import java.io.FilenameFilter;

/** Used in the context of {@link com.peltanix.snapdish.libs.FileUtils#clearCache(String)} */
final class CacheDirFilter implements FilenameFilter {

    final String dirName;
    final String cacheDirName;

    /**
     * {@link com.peltanix.snapdish.libs.CacheDirFilter} constructor
     *
     * @param dirName Name of the directory to match
     *
     * @param cacheDirName Name of the cache directory
     */
    CacheDirFilter(String dirName, String cacheDirName) {
        this.dirName = dirName;
        this.cacheDirName = cacheDirName;
    }

    @Override
    public boolean accept(File file, String s) {
        // Accepts everything inside a folder named dirName, and at the cache root only the entry
        // named dirName; nested folders with other names are skipped.
        return file.getName().equals(dirName) || (file.getName().equals(cacheDirName) && s.equals(dirName));
    }
}
