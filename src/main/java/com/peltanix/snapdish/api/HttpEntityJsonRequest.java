/*
 * Sends a POST whose body is a multipart entity, serialized into memory, and parses the JSON
 * reply. The constructor fixes the method, applies the upload retry policy and stores the entity.
 * Volley then reads the content type and body from that entity. Replies go through the same
 * empty-body and error-key handling as FormJsonRequest, and successes reach the optional listener.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A canned request for getting and using JSON responses whose POST body is written from an HTTP entity.
 */
class HttpEntityJsonRequest extends Request<JSONObject> implements ApiRetryPolicies, HeaderSetter {

    protected Map<String, String> mHeaders = new HashMap<String, String>();
    private final Response.Listener<JSONObject> listener;
    /**
     * The empty entity created here is replaced by the constructor's argument.
     */
    private org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();

    HttpEntityJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, org.apache.http.entity.mime.MultipartEntity httpEntity) {
        super(Method.POST, url, errorListener);
        // Uses the upload retry policy from ApiRetryPolicies instead of the default one.
        setRetryPolicy(UPLOAD_RETRY_POLICY);
        this.listener = listener;
        this.entity = httpEntity;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type carries the multipart boundary, so the header matches the
        // bytes that getBody writes.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The whole entity is buffered in memory. If writing fails, the error is logged and
            // the bytes written before the failure are returned.
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> jsonObjectT;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // an empty body is treated as an empty object
            if (jsonString.equals("")) {
                jsonString = "{}";
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("error")) {
                // A body with an error key becomes an ApiError, so the listener only receives
                // objects without one.
                jsonObjectT = Response.error(ApiError.createFromResponse(jsonObject.getString("error")));
            } else {
                // Success carries the request's current cache entry and does not parse one from
                // the response headers.
                jsonObjectT = Response.success(jsonObject, getCacheEntry());
            }
        } catch (UnsupportedEncodingException e) {
            jsonObjectT = Response.error(new ParseError(e));
        } catch (JSONException je) {
            jsonObjectT = Response.error(new ParseError(je));
        }
        return jsonObjectT;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListener(response);
    }

    protected void notifyListener(JSONObject response) {
        // The listener is optional; with none set, the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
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

}
