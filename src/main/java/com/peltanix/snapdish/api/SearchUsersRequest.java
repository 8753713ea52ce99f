/*
 * Extracts the user list found at docs.users in an object response and maps each element to
 * SearchResultUser with Gson. A top-level 'error' key read before 'docs' turns into an ApiError
 * failure, and other keys are skipped. Results are collected in a LinkedList, which is returned
 * empty when no users are found.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltanix.snapdish.model.SearchResultUser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

class SearchUsersRequest extends BaseGsonRequest<List<SearchResultUser>> {

    SearchUsersRequest(int method, String url, Response.Listener<List<SearchResultUser>> listener, Response.ErrorListener errorListener) {
        // Raw casts supply the List<SearchResultUser> class, which no class literal can express.
        super(method, url, (Class<List<SearchResultUser>>)(Class) List.class, listener, errorListener);
    }

    @Override
    protected Response<List<SearchResultUser>> parseNetworkResponse(NetworkResponse response) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)));
            List<SearchResultUser> ret = new LinkedList<>();

            reader.beginObject();
            // One key variable is reused for both the top-level and the docs-level names.
            String key = null;
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.NAME) {
                    key = reader.nextName();
                    if ("docs".equals(key)) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (reader.peek() == JsonToken.NAME) {
                                key = reader.nextName();
                                if ("users".equals(key)) {
                                    // A 'users' value that is not an array, such as null, is left
                                    // unread and the list stays empty.
                                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            ret.add(gson.fromJson(reader, SearchResultUser.class));
                                        }
                                    }
                                    // Stops at users, so later docs keys are not read.
                                    break;
                                } else {
                                    reader.skipValue();
                                }
                            }
                        }
                        // After docs, the remaining top-level keys, even 'error', are ignored and
                        // the result succeeds.
                        break;
                    } else if ("error".equals(key)) {
                        return Response.error(ApiError.createFromResponse(reader.nextString()));
                    }else {
                        reader.skipValue();
                    }
                }
            }
            // Success carries the collected users and the response's cache data.
            return Response.success(ret, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));
        } catch (UnsupportedEncodingException e) {
            // Charset, syntax and read errors are all wrapped by wrapError into an error response.
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (IOException e) {
            return wrapError(e);
        }
    }
}
