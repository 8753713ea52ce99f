/*
 * Volley request that sends its parameters as a URL-encoded form body and reads the reply as a
 * JSON array. Headers are kept in a map filled through setHeader. Params stay null until setParams
 * is called, and getBody encodes them when present. A JSON object reply carrying an 'error' field
 * becomes an ApiError failure.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FormRequest extends JsonRequest<JSONArray> implements ApiRetryPolicies, HeaderSetter {

    protected Map<String, String> headers;
    protected Map<String, String> params;

    /**
     * The JSON request body is null, so only params can supply a body; the retry policy comes from
     * ApiRetryPolicies.
     */
    FormRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        headers = new HashMap<>();
        setRetryPolicy(DEFAULT_RETRY_POLICY);
    }

    FormRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Preserve the empty list case
            if (jsonString.startsWith("{")) {
                // An object without 'error' still reaches new JSONArray, which throws
                // JSONException and so yields a ParseError.
                JSONObject jo = new JSONObject(jsonString);
                if (jo.has("error")) {
                    return Response.error(ApiError.createFromResponse(jo.getString("error")));
                }
            } else if (jsonString.equals("")) {
                jsonString = "[]";
            }
            // The cache headers of the response are kept with the parsed array.
            return Response.success(
                    new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Routes the older post-params hook to the same params map.
        return getParams();
    }
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
    @Override
    public byte[] getPostBody() {
        return getBody();
    }
    @Override
    public byte[] getBody() {
        // Without params, JsonRequest's body is used, which is the null body given to the
        // constructor.
        if (params != null && params.size() > 0) {
            return encodeParams(params, getParamsEncoding());
        }
        return super.getBody();
    }
    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        // Each pair is encoded and followed by '&', so {a="1 2"} becomes "a=1+2&"; pairs follow
        // the map's iteration order.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name surfaces as an unchecked RuntimeException.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
