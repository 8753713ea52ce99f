/*
 * Accepts only file names ending in ".dcapi", compared case-sensitively; neither the directory nor
 * client is consulted.
 */
package com.peltanix.snapdish.connection;

import java.io.File;
import java.io.FilenameFilter;

class DcapiFileFilter implements FilenameFilter {
    final ConnectionDocomoClient client;

    DcapiFileFilter(ConnectionDocomoClient connectiondocomoclient) {
        super();
        client = connectiondocomoclient;
    }

    public boolean accept(File file, String name) {
        return name.endsWith(".dcapi");
    }
}
