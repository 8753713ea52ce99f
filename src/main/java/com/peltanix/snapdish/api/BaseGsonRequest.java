/*
 * Serves as the base Volley request for the API: it turns a JSON response body into an instance of
 * clazz with a Gson built around the shared lenient type adapters and hands it to the listener.
 * Parsing decodes the body with the response charset, rejects an empty body, reports a top-level
 * "error" field as an ApiError and only then runs Gson. Successful responses carry a cache entry
 * that buildCacheEntry creates or renews from getCacheTtl. Headers and form parameters are plain
 * maps filled before the request is queued and read back by Volley when it sends.
 */
package com.peltanix.snapdish.api;

import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltanix.snapdish.model.EventNotice;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Picture;
import com.peltanix.snapdish.model.RecipeStep;
import com.peltanix.snapdish.model.SocialId;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley adapter for JSON requests that will be parsed
 * into Java objects by Gson.
 */
class BaseGsonRequest<T> extends Request<T> implements ApiRetryPolicies, HeaderSetter {

    /**
     * Built per request in the constructor; subclasses use it to parse their own response shapes.
     */
    protected final Gson gson;
    protected final Class<T> clazz;
    protected final Response.Listener<T> listener;
    protected Map<String, String> headers = new HashMap<String, String>();
    /**
     * Null until setParams is called, in which case Volley sends no form body.
     */
    protected Map<String, String> customParams;

    BaseGsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;

        // Both boxed and primitive boolean are registered so primitive fields also accept 1, "1"
        // and "true"; only boxed Integer is registered, so int fields keep Gson's own number
        // handling.
        gson = new GsonBuilder()
                        .registerTypeAdapter(Boolean.class, GsonTypeAdapters.BOOLEAN_ADAPTER)
                        .registerTypeAdapter(boolean.class, GsonTypeAdapters.BOOLEAN_ADAPTER)
                        .registerTypeAdapter(Integer.class, GsonTypeAdapters.INTEGER_ADAPTER)
                        .registerTypeAdapter(Guid.class, GsonTypeAdapters.GUID_ADAPTER)
                        .registerTypeAdapter(EventNotice.EventType.class, GsonTypeAdapters.EVENT_TYPE_ADAPTER)
                        .registerTypeAdapter(SocialId.class, GsonTypeAdapters.SOCIAL_ID_ADAPTER)
                        .registerTypeAdapter(RecipeStep.class, GsonTypeAdapters.RECIPE_STEP_ADAPTER)
                        .registerTypeAdapter(Picture.class, GsonTypeAdapters.PICTURE_ADAPTER)
                        .create();

        // Set default retry policy
        setRetryPolicy(DEFAULT_RETRY_POLICY);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Error handling
            if ("".equals(json)) {
                // An empty body is reported as a ParseError before any JSON parsing is tried.
                return Response.error(new ParseError(new Throwable("Empty response for " + getUrl())));
            }

            // Handle server errors
            ApiError error = parseError(json);
            if (error != null) {
                return Response.error(error);
            }

            return Response.success(gson.fromJson(json, clazz), buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));
        }  catch (final UnsupportedEncodingException e) {
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (final JSONException e) {
            return wrapError(e);
        }
    }

    /**
     * The substring check skips building a JSONObject for bodies that never mention "error". When
     * the word appears anywhere, the body must parse as a JSON object; otherwise JSONException
     * reaches the caller, which wraps it as a ParseError. A non-string error value is turned into
     * its text by getString, so 409 becomes "409".
     */
    protected ApiError parseError(String json) throws JSONException {
        ApiError error = null;
        if (json.contains("error")) {
            JSONObject result = new JSONObject(json);
            if (result.has("error")) {
                String errorJson = result.getString("error");
                error = ApiError.createFromResponse(errorJson);
            }
        }

        return error;
    }

    /**
     * With a TTL set there are three cases: parseCacheHeaders returned null, so a new entry is
     * made from the raw response; the server entry has expired, so only its expiry times move
     * forward; or it is still fresh and kept as is. With a null TTL the entry passes through
     * unchanged, possibly null. Example: now = 1,000,000 ms and a TTL of 3,600,000 ms give softTtl
     * = ttl = 4,600,000.
     */
    protected Cache.Entry buildCacheEntry(Cache.Entry entry, NetworkResponse response) {
        Cache.Entry cacheEntry = entry;

        if (getCacheTtl() != null) {
            long now = System.currentTimeMillis();

            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                cacheEntry.etag = response.headers.get("ETag");
                cacheEntry.softTtl = now + getCacheTtl();
                cacheEntry.ttl = cacheEntry.softTtl;
                cacheEntry.serverDate = now;
                cacheEntry.responseHeaders = response.headers;
            } else if (cacheEntry.isExpired()) {
                // Just update expiration date and not all Headers again
                cacheEntry.softTtl = now + getCacheTtl();
                cacheEntry.ttl = cacheEntry.softTtl;
            }
        }

        return cacheEntry;
    }

    /**
     * Return how long this response can be cached in milliseconds or {@code null} for no cache.
     */
    protected Integer getCacheTtl() {
        // Cache API request results per default one hour
        return (int) DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the parsed result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() {
        return customParams;
    }

    public void setParams(Map<String, String> parameters) {
        customParams = parameters;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Wraps a parse failure into a {@link ParseError} whose message names the request URL
     * with the credentials removed.
     */
    protected <T> Response<T> wrapError(Throwable parseError) {
        Throwable error = new Throwable(parseError.getMessage() + " for " + getRedactedUrl(), parseError);
        return Response.error(new ParseError(error));
    }

    String getRedactedUrl() {
        // Remove secret credentials
        String url = getUrl();
        // Masks only the run of letters and digits after the name: "api_key=ab12&x=1" becomes
        // "api_key=[REMOVED]&x=1".
        url = url.replaceAll("(api_key=)[a-zA-Z0-9]+", "$1[REMOVED]");
        url = url.replaceAll("(api_secret=)[a-zA-Z0-9]+", "$1[REMOVED]");
        return url;
    }
}
