/*
 * Stand-in for android-json-rpc (org.alexd.jsonrpc.JSONRPCClient), which no registry serves: a
 * JSON-RPC 2.0 client that POSTs each call over HttpURLConnection and reads the reply with
 * org.json.
 */
package org.alexd.jsonrpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCClient {

    private final String uri;
    private int connectionTimeout;
    private int soTimeout;
    private int nextId = 1;

    private JSONRPCClient(String uri) {
        this.uri = uri;
    }

    /**
     * The version argument is ignored in this stub, which always sends JSON-RPC 2.0 requests
     * carrying "jsonrpc": "2.0"; the library itself builds 1.0 or 2.0 requests according to the
     * version given.
     */
    public static JSONRPCClient create(String uri, JSONRPCParams.Versions version) {
        return new JSONRPCClient(uri);
    }

    /** Connect timeout in milliseconds (0: none). */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Read timeout in milliseconds (0: none). */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /** Calls {@code method} with named params; returns the reply's "result" as a string (JSON text for objects). */
    public String callString(String method, JSONObject params) throws JSONRPCException {
        try {
            Object result = call(method, params).get("result");
            return result == JSONObject.NULL ? null : result.toString();
        } catch (JSONException e) {
            throw new JSONRPCException("No result in the reply", e);
        }
    }

    private JSONObject call(String method, JSONObject params) throws JSONRPCException {
        JSONObject request = new JSONObject();
        int id;
        synchronized (this) {
            id = nextId++;
        }
        try {
            request.put("jsonrpc", "2.0");
            request.put("id", id);
            request.put("method", method);
            request.put("params", params != null ? params : new JSONObject());
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot build the request", e);
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(soTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] body = request.toString().getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new JSONRPCException("HTTP " + status + " from " + uri);
            }
            JSONObject reply = new JSONObject(readAll(connection.getInputStream()));
            Object error = reply.opt("error");
            if (error != null && error != JSONObject.NULL) {
                throw new JSONRPCException(error instanceof JSONObject
                        ? ((JSONObject) error).optString("message", error.toString())
                        : error.toString());
            }
            return reply;
        } catch (IOException e) {
            throw new JSONRPCException("IO error calling " + method, e);
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON reply to " + method, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
