/*
 * Accepts only names that start with "Uploadretry_" and end with ".pre", matched case-sensitively.
 */
package com.peltanix.snapdish;

import java.io.File;
import java.io.FilenameFilter;

final class UploadRetryFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("Uploadretry_") && name.endsWith(".pre");
    }
}
