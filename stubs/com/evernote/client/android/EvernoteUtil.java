/*
 * Stand-in for the Evernote SDK for Android (EvernoteUtil), which no registry serves: the MD5
 * body hash of a resource and its ENML <en-media> tag.
 */
package com.evernote.client.android;

import com.evernote.edam.type.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EvernoteUtil {

    private EvernoteUtil() {
    }

    /** MD5 of everything left in the stream; the stream is not closed. */
    public static byte[] hash(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        return digest.digest();
    }

    /** {@code <en-media hash="<hex body hash>" type="<mime>"/>} for the resource. */
    public static String createEnMediaTag(Resource resource) {
        return "<en-media hash=\"" + toHex(resource.getData().getBodyHash()) + "\" type=\""
                + resource.getMime() + "\"/>";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
