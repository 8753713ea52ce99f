/*
 * Reads the 'recipe_bookmarks' array of an object response into RecipeBookmark values with Gson.
 * An 'error' key met first becomes an ApiError failure, and other keys are skipped. A reply with
 * neither key yields an empty list.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltanix.snapdish.model.RecipeBookmark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RecipeBookmarksRequest extends BaseGsonRequest<List<RecipeBookmark>> {

    RecipeBookmarksRequest(int method, String url, Response.Listener<List<RecipeBookmark>> listener, Response.ErrorListener errorListener) {
        // Generic class literals do not exist, so the raw List.class is cast to the needed type.
        super(method, url, (Class) List.class, listener, errorListener);
    }

    @Override
    protected Response<List<RecipeBookmark>> parseNetworkResponse(NetworkResponse response) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)));
            List<RecipeBookmark> ret = new ArrayList<>();

            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.peek() != JsonToken.NAME) {
                    continue;
                }
                String key = reader.nextName();
                if ("recipe_bookmarks".equals(key)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ret.add(gson.fromJson(reader, RecipeBookmark.class));
                    }
                    // Stops at the end of the list, so keys after it, including an 'error', are
                    // never read.
                    break;
                } else if ("error".equals(key)) {
                    return Response.error(ApiError.createFromResponse(reader.nextString()));
                } else {
                    reader.skipValue();
                }
            }
            // Success carries the list, empty if no bookmark key appeared, together with the
            // response's cache headers.
            return Response.success(ret, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));
        } catch (UnsupportedEncodingException e) {
            // Unknown charsets, malformed JSON and read failures all turn into an error response
            // via wrapError.
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (IOException e) {
            return wrapError(e);
        }
    }

}
