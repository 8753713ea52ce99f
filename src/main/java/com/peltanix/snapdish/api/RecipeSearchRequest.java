/*
 * Collects the 'recipe_search' array of an object response as RecipeSite values via Gson. An
 * 'error' key reached before it becomes an ApiError failure, and any other key is skipped. A reply
 * with neither key succeeds with an empty list.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltanix.snapdish.model.RecipeSite;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RecipeSearchRequest extends BaseGsonRequest<List<RecipeSite>> {

    RecipeSearchRequest(int method, String url, Response.Listener<List<RecipeSite>> listener, Response.ErrorListener errorListener) {
        // Casting through raw Class gives the List<RecipeSite> class that a literal cannot
        // express.
        super(method, url, (Class<List<RecipeSite>>)(Class) List.class, listener, errorListener);
    }

    @Override
    protected Response<List<RecipeSite>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset from the response headers.
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)));
            List<RecipeSite> ret = new ArrayList<>();

            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.peek() != JsonToken.NAME) {
                    continue;
                }
                String key = reader.nextName();
                if ("recipe_search".equals(key)) {
                    //List of recipes
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ret.add(gson.fromJson(reader, RecipeSite.class));
                    }
                    // Reading ends with the list, so later keys, an 'error' among them, are not
                    // examined.
                    break;
                } else if ("error".equals(key)) {
                    return Response.error(ApiError.createFromResponse(reader.nextString()));
                } else {
                    reader.skipValue();
                }
            }
            // The list, possibly empty, is returned with cache data built from the response
            // headers.
            return Response.success(ret, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));
        } catch (UnsupportedEncodingException e) {
            // Each parsing or decoding failure is reported as an error response through wrapError.
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (IOException e) {
            return wrapError(e);
        }
    }
}
