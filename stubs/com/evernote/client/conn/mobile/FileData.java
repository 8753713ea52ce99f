/*
 * Stand-in for the Evernote SDK for Android (com.evernote.client.conn.mobile.FileData), which no
 * registry serves: resource data (com.evernote.edam.type.Data from the real evernote-api jar)
 * taken from a file, with the body hash the caller computed.
 */
package com.evernote.client.conn.mobile;

import com.evernote.edam.type.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileData extends Data {

    public FileData(byte[] bodyHash, File file) {
        setBodyHash(bodyHash);
        // The whole file is read into memory now, unlike the SDK's FileData, which streams the
        // file when the note is sent; a read failure throws IllegalArgumentException here.
        setBody(readFile(file));
        setSize(getBody().length);
    }

    private static byte[] readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] body = new byte[(int) file.length()];
                int read = 0;
                while (read < body.length) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) {
                        throw new IOException("File shrank while reading: " + file);
                    }
                    read += n;
                }
                return body;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + file, e);
        }
    }
}
