/*
 * Performs synchronous HTTP GETs against API paths with the Apache client and returns each
 * response body as a String, or null when the request, the status check or the reading fails.
 * httpGet resolves the path through ApiClient, sets the user agent and timeouts, asks for
 * compressed content and reads the body line by line. getWithBearerToken first looks for a cached
 * token in the SharedPreferences file named by tokenKey. If none is stored, it posts client
 * credentials to authUrl and saves the returned access_token, then runs the same GET with a Bearer
 * header. Each call creates its own client and shuts down its connection manager in finally.
 */
package com.peltanix.snapdish.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class HttpApiClient {
    public static final String TAG = HttpApiClient.class.getSimpleName();

    /**
     * Line terminators are lost because readLine strips them and lines are appended without
     * separators, so a body of "a\nb" comes back as "ab". Any failure yields null rather than an
     * exception, so callers must check for null.
     */
    public static String httpGet(String path) {
        InputStreamReader isr = null;
        DefaultHttpClient httpClient = null;
        String result = null;
        try {
            // The caller passes a path, not a full URL; ApiClient turns it into the request URL.
            String requestUrl = ApiClient.INSTANCE.getApiUrl(path).toString();
            HttpRequestBase request = new HttpGet(requestUrl);
            Logger2.logDebug(TAG, "GET for url: " + requestUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setUserAgent( httpParameters, App.getUserAgent() );
            HttpConnectionParams.setSocketBufferSize(httpParameters, 4096);
            // Both timeouts are in milliseconds: 10 seconds to connect and 60 seconds of socket
            // inactivity while reading.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);


            httpClient = new DefaultHttpClient(httpParameters);

            request.setHeader("Connection", "Keep-Alive");
            request.setHeader("Accept-Encoding", "gzip, deflate");

            HttpResponse httpResp = httpClient.execute(request);
            int httpStat = httpResp.getStatusLine().getStatusCode();

            // Only exactly 200 counts as success; any other status, including other 2xx codes, is
            // turned into an exception so the catch below returns null.
            if (httpStat != HttpStatus.SC_OK) { // != 200
                Log.d(TAG,"http_get_status=" + httpStat + " [" + requestUrl + "]");
                throw new Exception("http_get_status=" + httpStat + " [" + requestUrl + "]");
            }
            HttpEntity httpEntity = httpResp.getEntity();

            // The body is wrapped in a GZIPInputStream only when the Content-Encoding header
            // contains "gzip"; any other encoding, or no header, is read as it arrives.
            if (httpEntity.getContentEncoding() != null) {
                if (httpEntity.getContentEncoding().getValue().contains("gzip")) {
                    isr = new InputStreamReader(new GZIPInputStream(httpEntity.getContent()));
                } else {
                    isr = new InputStreamReader(httpEntity.getContent());
                }
            } else {
                isr = new InputStreamReader(httpEntity.getContent());
            }

            BufferedReader reader = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            reader.close();
            isr.close();
        } catch (Exception e) {
            // The exception is printed and reported to Tracking, and the caller gets null.
            e.printStackTrace();
            Tracking.logException(e);
            result = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (httpClient != null) {
                // When HttpClient instance is no longer needed, shut down the connection manager to ensure
                // immediate deallocation of all system resources
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * The token is stored under the key "token" in the preferences file named by tokenKey, so
     * different token keys keep separate tokens. An empty string means no token, and the API GET
     * is then skipped and null is returned.
     */
    public static String getWithBearerToken(String tokenKey, String url, String authUrl, String clientId, String clientSecret) {
        InputStreamReader isr = null;
        DefaultHttpClient httpClient = null;
        String result = null;

        // Raises wire and header logging for the Apache client only when verbose logging is enabled for this tag.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            enableHttpLogging();
        }

        try {
            SharedPreferences preferences = App.getInstance().getSharedPreferences(tokenKey, Context.MODE_PRIVATE);
            String token = preferences.getString("token", "");
            // Only whether a token exists is logged, never its value.
            Logger2.logDebug(TAG, "token: " + ("".equals(token) ? "(none)" : "(set)") );
            if (token.equals("") ) {
                try {
                    InputStream content = null;
                    httpClient = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httpPost = new HttpPost(authUrl);

                    // The Basic header carries clientId and clientSecret joined by a colon and
                    // Base64-encoded with NO_WRAP, so no line break is inserted into the header
                    // value.
                    String credentials = clientId + ":" + clientSecret;
                    String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                    httpPost.setHeader("Authorization", "Basic " + base64EncodedCredentials);
                    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The form body requests the client-credentials grant; the JSON reply must
                    // contain "access_token".
                    httpPost.setEntity(new StringEntity("grant_type=client_credentials"));

                    HttpResponse response = httpClient.execute(httpPost);
                    content = response.getEntity().getContent();

                    // The token reply is decoded as UTF-8 and each line is re-joined with "\n",
                    // which JSONObject accepts as whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    JSONObject jsonObject = new JSONObject(builder.toString());
                    // getString throws when "access_token" is missing, and the catch below then
                    // leaves the token empty.
                    token = jsonObject.getString("access_token");
                    // Stored so later calls skip the token request; a 401 from the API clears it
                    // below.
                    preferences.edit().putString("token", token ).commit();
                } catch (Exception e) {
                    // Any failure while fetching the token is only logged; the token stays empty,
                    // so the GET below is skipped and the method returns null.
                    Log.e("GetBearerTokenTask", "Error:" + e.getMessage());
                    token = "";
                }

            }
            Logger2.logDebug(TAG, "{new} token: " + ("".equals(token) ? "(none)" : "(set)") );
            // Reached with a token either from the cache or just fetched.
            if (!token.equals("")) {
                try {
                    String requestUrl = ApiClient.INSTANCE.getApiUrl(url).toString();
                    HttpRequestBase request = new HttpGet(requestUrl);
                    Logger2.logDebug(TAG, "GET for url: " + requestUrl);

                    HttpParams httpParameters = new BasicHttpParams();
                    HttpProtocolParams.setUserAgent( httpParameters, App.getUserAgent() );
                    HttpConnectionParams.setSocketBufferSize(httpParameters, 4096);
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 60000);

                    httpClient = new DefaultHttpClient(httpParameters);

                    request.setHeader("Connection", "Keep-Alive");
                    // The Bearer header is added alongside Accept-Encoding; the same status,
                    // encoding and reading rules as httpGet apply.
                    request.addHeader("Accept-Encoding", "gzip, deflate");
                    request.addHeader("Authorization", "Bearer " + token);

                    HttpResponse httpResp = httpClient.execute(request);
                    int httpStat = httpResp.getStatusLine().getStatusCode();

                    if (httpStat != HttpStatus.SC_OK) { // != 200
                        Log.d(TAG,"http_get_status=" + httpStat + " [" + requestUrl + "]");
                        // Only a 401 removes the cached token; other error statuses keep it for
                        // the next call.
                        if (httpStat == HttpStatus.SC_UNAUTHORIZED) {
                            preferences.edit().remove("token").commit();
                        }
                        throw new Exception("http_get_status=" + httpStat + " [" + requestUrl + "]");
                    }
                    HttpEntity httpEntity = httpResp.getEntity();

                    if (httpEntity.getContentEncoding() != null) {
                        if (httpEntity.getContentEncoding().getValue().contains("gzip")) {
                            isr = new InputStreamReader(new GZIPInputStream(httpEntity.getContent()));
                        } else {
                            isr = new InputStreamReader(httpEntity.getContent());
                        }
                    } else {
                        isr = new InputStreamReader(httpEntity.getContent());
                    }

                    BufferedReader reader = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    result = sb.toString();
                    reader.close();
                    isr.close();
                } catch (Exception e) {
                    // Unlike httpGet, a failure here is only reported to Tracking and is not
                    // printed.
                    Tracking.logException(e);
                    result = null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        } finally {
            if (httpClient != null) {
                // When HttpClient instance is no longer needed, shut down the connection manager to ensure
                // immediate deallocation of all system resources
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Null when no token could be obtained or the GET failed.
        return result;

    }
	
	/**
	 * Raises the java.util.logging levels of the Apache wire and header loggers to FINEST and sets
	 * system properties that select commons-logging SimpleLog at debug level with timestamps.
	 * System properties apply to the whole process and are never reset here.
	 */
	public static void enableHttpLogging() {
	    Logger.getLogger("org.apache.http.wire").setLevel(Level.FINEST);
	    Logger.getLogger("org.apache.http.headers").setLevel(Level.FINEST);

	    System.setProperty("org.apache.commons.logging.Log",
	                       "org.apache.commons.logging.impl.SimpleLog");
	    System.setProperty("org.apache.commons.logging.simplelog.showdatetime",
	                       "true");
	    System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire",
	                       "debug");
	    System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http",
	                       "debug");
	    System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers",
	                       "debug");
	}
}
