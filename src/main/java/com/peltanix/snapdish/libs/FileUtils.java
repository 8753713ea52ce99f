package com.peltanix.snapdish.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.peltanix.snapdish.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Common code
 * 
 */
public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    // ===========================================================
    // Public static methods
    // ===========================================================

    /**
     * Saves a bitmap to disk. See {@link #saveBitmap(File, Bitmap, Bitmap.CompressFormat, int)}
     * 
     * @param fl
     * @param bmp
     */
    public static void saveBitmap(File fl, Bitmap bmp) {
        // Defaults to JPEG at quality 75.
        saveBitmap(fl, bmp, Bitmap.CompressFormat.JPEG, 75);
    }

    /**
     * Saves a bitmap to disk
     * 
     * @param fl
     * @param bmp
     * @param fmt
     * @param quality
     */
    public static void saveBitmap(File fl, Bitmap bmp, Bitmap.CompressFormat fmt, int quality) {
        // A null or recycled bitmap only logs; no file is written, and fl must not be null for the
        // log line.
        if(bmp == null || bmp.isRecycled()) {
            Logger2.logDebug(TAG, "_Common::saveBitmap : bmp is null or recycled (fl=" + fl.getAbsolutePath() + ")");

        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(fmt, quality, bos);
                // The whole compressed image is held in memory first; if writing fails the output
                // stream is left open.
                FileOutputStream fos = new FileOutputStream(fl);
                fos.write(bos.toByteArray());
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

                // Tracking
                Tracking.logException(e);

            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
                // Out-of-memory is swallowed after requesting a collection, leaving the target
                // file possibly absent or partial.
                System.gc();
            }
        }
    }

    /**
     * Copy a file
     * 
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);

        // copyStream closes both streams on success; if copying throws, neither is closed.
        copyStream(in, out);
    }

    /**
     * Copy a stream
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        // Stops on a read of 0 as well as end of stream.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.close();
        in.close();
    }

    /**
     * Normalizes the {@link android.net.Uri} to facilitate subsequent interactions with it.
     *
     * Specifically:
     *  - Decode if url-encoded
     *  - Strip the content://com.google.android.apps.photos.content/ prefix and a leading numeric segment
     *
     * @param uri Image attachment's {@link android.net.Uri}.
     *
     * @return Normalized {@link android.net.Uri}.
     */
    public static Uri normalizeUri(Uri uri) {
        Uri normalizedUri;
        if (uri == null) {
            normalizedUri = null;
        } else {
            String uriString = uri.toString();
            if (uriString != null) {
                try {
                    // Decode unless the string starts with '%'
                    if (uriString.indexOf("%") != 0) {
                        uriString = URLDecoder.decode(uriString, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    // Tracking
                    Tracking.logException(e);
                }
                // Paths without a scheme are normalized via a file URI
                if (uriString.startsWith("/")) {
                    // Passing a bare path through a file URI normalizes it and keeps only the
                    // path, with no scheme.
                    String realPath = Uri.fromFile(new File(uriString)).getPath();
                    uriString = realPath;
                }
                if (uriString != null && uriString.startsWith("content://com.google.android.apps.photos.content/")) {
                    // Strips the photos provider prefix and then one leading run of digits
                    // followed by a slash, e.g. ".../content/0/1/media/5" becomes "1/media/5".
                    uriString = uriString.replace("content://com.google.android.apps.photos.content/", "").replaceFirst("^\\d*/", "");
                }
                // If decoding failed the original, still encoded string is parsed.
                normalizedUri = Uri.parse(uriString);
            } else {
                normalizedUri = uri;
            }
        }
        return normalizedUri;
    }

    /**
     * Returns the root of the sdcard. Unlike {@link Environment#getExternalStorageDirectory()}, this
     * first checks environment variables for alternative storage locations.
     * Always includes trailing slash.
     */
    public static String getStorageRoot() {

        // Evaluate the environment variables
        String rootDir = null;
        String[] potentialVars = EXTERNAL_STORAGE_VARS;
        // The first non-empty variable in list order wins; otherwise the platform external storage
        // directory is used.
        for (String v : potentialVars) {
            rootDir = System.getenv(v);
            if (rootDir != null && rootDir.length() > 0) {
                break;
            }
        }

        // Figure out the storage root
        if (rootDir == null || rootDir.length() == 0) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // Always include a trailing slash.
        return rootDir + "/";
    }

    public static File getCameraDirectory() {
        File camera = null;
        final File rootPictDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File[] subDirs = rootPictDir.listFiles();
        if (subDirs != null) {
            for (final File subDir : subDirs) {
                // Picks the first DCIM subfolder named "Camera" or starting with "100", in
                // whatever order listFiles returns.
                if (subDir.getName().startsWith("100") || subDir.getName().equals("Camera")) {
                    camera = subDir;
                    break;
                }
            }
        }
        if (camera == null) {
            // Fall back to a "Camera" directory and create it here.
            camera = new File(rootPictDir + File.separator + "Camera");
            // mkdirs already creates the folder; the following mkdir is then a no-op.
            camera.mkdirs();
            camera.mkdir();
        }
        return camera;
    }

    /** Returns the first line of a text file. Closes the stream! */
    public static String readFirstLine(FileInputStream stream) {
        String ret = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            // Returns null for an empty file and on any read error or out-of-memory.
            ret = reader.readLine();
            reader.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();

            // Tracking
            Tracking.logException(e);
            ret = null;
        } catch(java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Creates and returns a file inside the App's cache dir
     *
     * @param fileName Name of the file to create (can contain sub folders)
     * @return The created file
     */
    public static File getCacheFile(String fileName) {
        return getChildFile(App.getInstance().getCacheDir(), fileName);
    }

    /**
     * Creates and returns a file inside the Storage Root folder
     *
     * @param fileName Name of the file to create (can contain sub folders)
     * @return The created file
     */
    public static File getStorageFile(String fileName) {
        return getChildFile(getStorageRoot(), fileName);
    }

    /**
     * Creates and returns a file inside the given root folder
     *
     * @param rootDir The root folder
     * @param fileName Name of the file to create (can contain sub folders)
     * @return The created file
     */
    public static File getChildFile(File rootDir, String fileName) {
        return getChildFile(rootDir.getAbsolutePath(), fileName);
    }

    /**
     * Creates and returns a file inside the given root folder
     *
     * @param rootDir The root folder
     * @param fileName Name of the file to create (can contain sub folders)
     * @return The created file
     */
    public static File getChildFile(String rootDir, String fileName) {
        File toReturn = new File(rootDir, fileName);
        // Creates the parent folders but not the file itself; a fileName with sub folders gets
        // those folders created.
        toReturn.getParentFile().mkdirs();
        return toReturn;
    }

    /**
     * Deletes a file (relative to the storage root dir) and
     * notifies the media scanner of its path.
     */
    public static void scanFile(Context ctx, String relativePath) {
        // The path is resolved under the storage root, creating its parent folders as a side
        // effect.
        scanFile(ctx, getStorageFile(relativePath));
    }

    /** Deletes a file and notifies the media scanner of its path */
    public static void scanFile(Context ctx, File file) {
        // The file is deleted before the scan so the media store drops its entry; a failed delete
        // is ignored.
        file.delete();

        try {
            MediaScannerConnection.scanFile(ctx, new String[] { file.getPath() }, null, null);
        } catch (Throwable e) {
            e.printStackTrace();

            // Tracking
            Tracking.logException(e);
        }
    }

    /** Clears all files in the cache dir */
    public static void clearCache() {
        clearCache(null);
    }

    /** Clears files in the cache dir (paths with specified dir name) */
    public static void clearCache(String dirName) {
        File cacheDir = App.getInstance().getCacheDir();
        String cacheDirName = cacheDir != null ? cacheDir.getName() : null;

        // Figure out a filter
        FilenameFilter filter;
        if (dirName != null) {
            // Matching needs the cache folder's own name so top-level entries can be compared
            // against dirName.
            filter = new CacheDirFilter(dirName, cacheDirName);
        } else {
            filter = new AcceptAllFilter();
        }

        // Only files are deleted; directories, including emptied ones, are left in place.
        deleteRecursively(App.getInstance().getCacheDir(), filter);
    }

    /** Deletes the files in a directory recursively, filtering */
    private static void deleteRecursively(File file, FilenameFilter filter) {
        if(file == null) {
            return;
        }
        if (file.isDirectory()) {

            File[] files = file.listFiles(filter);
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) {
                        child.delete();

                    } else if (child.isDirectory()) {
                        deleteRecursively(child, filter);
                    }
                }
            }
        }
    }

    // ===========================================================
    // Private constants
    // ===========================================================

    /** List of variables with potential storage locations */
    private static final String[] EXTERNAL_STORAGE_VARS = new String[] {
            "EXTERNAL_ALT_STORAGE",
            "SECOND_VOLUME_STORAGE",
            "THIRD_VOLUME_STORAGE" };

}
