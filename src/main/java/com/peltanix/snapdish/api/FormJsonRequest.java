/*
 * Builds Volley JSON requests whose body can be sent as form-encoded params instead of JSON.
 * Callers fill headers through setHeader and params through setBodyParams before the request is
 * sent. The response body is parsed into a JSONObject, and any object carrying an error key is
 * turned into an ApiError response.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canned request for getting and using JSON responses, that allows setting the body as form params.
 */
class FormJsonRequest extends JsonObjectRequest implements ApiRetryPolicies, HeaderSetter {

    /**
     * This map is returned as is by getHeaders and starts empty, so only headers added through
     * setHeader are sent.
     */
    protected Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * This field stays null until setBodyParams is called. While it is null or empty, getBody
     * falls back to the JSON body.
     */
    protected Map<String, String> mBodyParams;

    FormJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // Applies the shared default retry policy from ApiRetryPolicies.
        setRetryPolicy(DEFAULT_RETRY_POLICY);
    }

    FormJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // an empty body is treated as an empty object
            if (jsonString.equals("")) {
                jsonString = "{}";
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // A parsed body with an error key is delivered as an ApiError, whatever its status, so
            // success listeners only ever see objects without an error key.
            if (jsonObject.has("error")) {
                return Response.error(ApiError.createFromResponse(jsonObject.getString("error")));
            }
            // Cache metadata is taken from the response headers.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        // The charset comes from getParamsEncoding, which in Volley defaults to UTF-8.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Volley's older getPostParams and getPostBody hooks route to the current methods, so both
        // paths send the same body.
        return getParams();
    }

    @Override
    protected Map<String, String> getParams() {
        return mBodyParams;
    }

    public void setBodyParams(Map<String, String> params) {
        mBodyParams = params;
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public byte[] getBody() {
        // form-encode the body params when present, otherwise fall back to the JSON body
        Map<String, String> postParams = mBodyParams;
        // With params present, the form encoding replaces the JSON body completely.
        if (postParams != null && postParams.size() > 0) {
            return encodeParams(postParams, getParamsEncoding());
        }
        return super.getBody();
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped, key included.
                if (entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    // Each pair ends with '&', so the result keeps a trailing ampersand. For
                    // example, {a=1, b="x y"} becomes "a=1&b=x+y&", with pairs in map iteration
                    // order.
                    encodedParams.append('&');
                }

            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name becomes an unchecked exception instead of a ParseError.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
