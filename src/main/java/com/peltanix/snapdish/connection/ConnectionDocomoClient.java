/*
 * Blocking HTTP client for the docomo photo collection. It reads the docomo SocialAccount fresh
 * for every request and sends its key as a bearer token. refreshAuth() renews an expired account
 * through ApiClient and saves the answer; authorize() combines that with the connected check.
 * postJson keeps successful answers on disk, keyed by URL and body, until clearCache() removes
 * them. Download and upload open a fresh Apache HttpClient per call and shut it down afterwards.
 * Every public call turns failures into null or false and reports them to Tracking instead of
 * throwing.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Blocking client of the docomo photo collection API; call it from a worker thread. The access
 * token is the one ConnectionDocomo stored in the docomo SocialAccount; the server renews it
 * through the app's backend (connect/docomo/info.json). Answers of postJson are cached in the
 * cache dir as *.dcapi files until clearCache().
 */
public class ConnectionDocomoClient {
    public static final String TAG = ConnectionDocomoClient.class.getSimpleName();

    // The system property snapdish.docomo.url, when set, replaces the API's scheme and host.
    private final String apiBase = System.getProperty("snapdish.docomo.url", "https://photo-api.docomo.example") + "/v1";
    /**
     * Public, unlike the download and upload URLs, which only fetchContent and upload use.
     */
    public final String urlFileSearch = apiBase + "/file/search";
    public final String urlThumbnail = apiBase + "/file/thumbnail";
    private final String urlDownload = apiBase + "/file/download";
    private final String urlUpload = apiBase + "/file/upload";

    /** Sort order codes of a file search. */
    public enum SortType {
        /**
         * The only sort code defined; getValue() gives the integer to put into a search request.
         */
        DATE_DESC(1);

        private final int value;

        SortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Size codes of a download. */
    public enum ResizeType {
        /**
         * The only size code defined; its value 0 is the kind of number fetchContent's request
         * carries as resize_type_cd.
         */
        ORIGINAL(0);

        private final int value;

        ResizeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Application context, so the client holds no Activity; it is used only to reach the cache
     * directory.
     */
    private final Context context;

    public ConnectionDocomoClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the account anew on every call, so a token just saved by refreshAuth or
     * ConnectionDocomo takes effect at once.
     */
    private SocialAccount loadAccount() {
        return new SocialAccount(SocialService.DOCOMO).load();
    }

    /** Whether a docomo account was connected (a token was stored). */
    public boolean isLoggedIn() {
        // A null or empty key counts as not connected; expiry is not checked here but in
        // refreshAuth.
        String key = loadAccount().getKey();
        return key != null && key.length() > 0;
    }

    /**
     * Makes sure the stored token is valid: an expired one is renewed through the backend.
     *
     * @return whether a valid token is available now.
     */
    public boolean refreshAuth() {
        // No network call while the stored token is still valid.
        if (loadAccount().isValid()) {
            return true;
        }
        try {
            // The one future serves as both success and error listener, and get() blocks the
            // calling thread until Volley answers.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            ApiClient.INSTANCE.connectService(null, future, future, SocialService.DOCOMO.getSlug());
            // Waits 30 seconds at most; a timeout, an interruption or an error response lands in
            // the catch and yields false.
            JSONObject account = future.get(30, TimeUnit.SECONDS);
            SocialAccount.fromJson(SocialService.DOCOMO, account).save();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
        // Re-reads what was just saved, so an answer that parsed but still fails isValid() yields
        // false.
        return loadAccount().isValid();
    }

    /** Connected and holding a valid token. */
    public boolean authorize() {
        // Short-circuits, so refreshAuth and its possible network call run only for a connected
        // account.
        return isLoggedIn() && refreshAuth();
    }

    /** Deletes the cached answers (*.dcapi). */
    public void clearCache() {
        // listFiles returns null when the directory cannot be listed, hence the check; a failed
        // delete is ignored.
        File[] cached = context.getCacheDir().listFiles(new DcapiFileFilter(this));
        if (cached != null) {
            for (File file : cached) {
                file.delete();
            }
        }
    }

    /**
     * POSTs a JSON body; a cached answer for the same URL and body is returned without a request.
     * Answers with result 0 are cached.
     *
     * @return the answer, or null when the request failed.
     */
    public JSONObject postJson(String url, HttpEntity body) {
        try {
            // Reading the entity consumes it, which is why the request below is built again from
            // bodyText. A null body is sent, and cached, as an empty string.
            String bodyText = body != null ? EntityUtils.toString(body) : "";
            // The cache name is Utils.md5Hex of the URL, a newline and the body, so the same
            // search URL with {"page":1} and with {"page":2} ends up in two separate files.
            File cacheFile = new File(context.getCacheDir(), Utils.md5Hex(url + "\n" + bodyText) + ".dcapi");
            // A hit is returned without any request and without the Authorization header.
            if (cacheFile.exists()) {
                return new JSONObject(readText(new FileInputStream(cacheFile)));
            }

            HttpPost request = new HttpPost(url);
            request.setHeader("Content-Type", "application/json; charset=UTF-8");
            request.setEntity(new StringEntity(bodyText, "UTF-8"));
            // execute adds the token and throws on any status other than 200; the catch turns that
            // into null.
            JSONObject result = new JSONObject(execute(request));

            // Only result 0 is written; a missing result reads as -1 and, like any other code, is
            // returned but not cached, so it is fetched again next time.
            if (result.optInt("result", -1) == 0) {
                FileOutputStream out = new FileOutputStream(cacheFile);
                out.write(result.toString().getBytes("UTF-8"));
                out.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return null;
        }
    }

    /**
     * Downloads the content the request names (content_guid, resize_type_cd, ...).
     *
     * @return the content, or null when the request failed.
     */
    public InputStream fetchContent(JSONObject request) {
        // A new client for each call, shut down in finally after the body has been read.
        DefaultHttpClient httpClient = createHttpClient();
        try {
            HttpPost post = new HttpPost(urlDownload);
            authorizeRequest(post);
            post.setHeader("Content-Type", "application/json; charset=UTF-8");
            post.setEntity(new StringEntity(request.toString(), "UTF-8"));
            HttpResponse response = httpClient.execute(post);
            // Any status other than 200 counts as a failure, and the caller gets null.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("docomo download status=" + response.getStatusLine().getStatusCode());
            }
            // Read whole, so the connection can be closed before the caller reads.
            return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Uploads the file with its parameters (type, title, mime_type).
     *
     * @return the answer (result 0 and data_id on success, err_list otherwise), or null when the
     * request failed.
     */
    public JSONObject upload(File file, JSONObject params) {
        // params is sent unchanged as the JSON part, and its mime_type also sets the file part's
        // content type; when it has no mime_type, image/jpeg is used.
        try {
            HttpPost request = new HttpPost(urlUpload);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("params", new StringBody(params.toString(), "application/json", Charset.forName("UTF-8")));
            entity.addPart("file", new FileBody(file, params.optString("mime_type", "image/jpeg")));
            request.setEntity(entity);
            // Unlike postJson answers, upload answers are never cached; a status other than 200
            // becomes null.
            return new JSONObject(execute(request));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return null;
        }
    }

    /** Runs the request with the access token and returns the body of a 200 answer. */
    private String execute(HttpPost request) throws Exception {
        DefaultHttpClient httpClient = createHttpClient();
        try {
            // The token is read when the request runs and nothing here renews it; a caller that
            // needs a valid one calls authorize() first.
            authorizeRequest(request);
            Logger2.logDebug(TAG, "POST for url: " + request.getURI());
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                throw new Exception("docomo status=" + status + " [" + request.getURI() + "]");
            }
            // The body is decoded as UTF-8 and is fully read before finally shuts down the
            // connection manager.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void authorizeRequest(HttpPost request) {
        // Every request, the download included, carries the stored key as a bearer token.
        request.setHeader("Authorization", "Bearer " + loadAccount().getKey());
    }

    private DefaultHttpClient createHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        // User agent from App, as for the app's other requests.
        HttpProtocolParams.setUserAgent(httpParameters, App.getUserAgent());
        // Connect timeout is 10 seconds and read timeout 60 seconds, as in HttpApiClient.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        // Read timeout: a response that stalls for 60 seconds throws, and the public methods turn
        // that into null.
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);
        return new DefaultHttpClient(httpParameters);
    }

    /**
     * Buffers the whole stream and decodes it as UTF-8, the charset postJson uses to write cache
     * files.
     */
    private static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileUtils.copyStream(in, bytes);
        return bytes.toString("UTF-8");
    }
}
