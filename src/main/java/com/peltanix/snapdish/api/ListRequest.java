/*
 * Parses responses holding a list, either a bare JSON array or an object whose first field holds
 * the array, streaming each element through the base Gson into itemClass. The list is built here,
 * so the List class passed to the base constructor only satisfies its signature and the base
 * parseNetworkResponse is not used. A first field named "error" becomes an ApiError response, and
 * read failures become ParseError through wrapError.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Request that reads a JSON list item by item with Gson's streaming parser.
 */
class ListRequest<T> extends BaseGsonRequest<List<T>> {
    private Class<T> itemClass;

    ListRequest(int method, String url, Class<T> itemClass, Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        super(method,
                url,
                (Class<List<T>>) (Class<?>) List.class, // create list manually
                listener,
                errorListener);

        this.itemClass = itemClass;
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data),
                    HttpHeaderParser.parseCharset(response.headers)));

            List<T> data = new ArrayList<T>();

            JsonToken firstToken = reader.peek();
            switch (firstToken) {
                case BEGIN_ARRAY:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        T result = readItem(reader);
                        data.add(result);
                    }

                    // Items are added even when Gson returns null for them, unlike the wrapped
                    // case below, which drops nulls.
                    return Response.success(data, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));

                case BEGIN_OBJECT:
                    // Some calls don't respond with just a plain array but with an object wrapping it
                    reader.beginObject();
                    // Only the first field is checked and its name is otherwise ignored, so
                    // {"dishes": [...]} and {"items": [...]} read alike; an error field in a later
                    // position is not seen.
                    String name = reader.nextName();

                    // An "error" field means the call failed
                    if ("error".equals(name)) {
                        String errorMessage = reader.nextString();
                        return Response.error(ApiError.createFromResponse(errorMessage));
                    }

                    // The first field's value must be an array; any fields after it are left
                    // unread.
                    reader.beginArray();

                    while (reader.hasNext()) {
                        T result = readItem(reader);
                        if (result != null) {
                            data.add(result);
                        }
                    }

                    return Response.success(data, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));

                default:
                    // Reached, for example, when the body is a bare string or number.
                    return wrapError(new Throwable("Expected BEGIN_ARRAY or BEGIN_OBJECT but got " + firstToken.name()));
            }

        } catch (final UnsupportedEncodingException e) {
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (IOException e) {
            return wrapError(e);
        }
    }

    /**
     * Reads exactly one element and advances the reader past it; subclasses can override it to
     * parse items differently.
     */
    protected T readItem(JsonReader reader) {
        return gson.fromJson(reader, itemClass);
    }
}
