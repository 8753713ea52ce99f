/*
 * Reads a social id given as a JSON string or number into a SocialId holding its text, and writes
 * it back as a string, or null when the object or its id is null.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peltanix.snapdish.model.SocialId;

import java.io.IOException;

/**
 * Gson TypeAdapter for {@link SocialId}
 */
final class SocialIdTypeAdapter extends TypeAdapter<SocialId> {

    @Override
    public void write(JsonWriter out, SocialId value) throws IOException {
        if (value == null || value.getId() == null) {
            out.nullValue();
        } else {
            out.value(value.getId());
        }
    }

    @Override
    public SocialId read(JsonReader in) throws IOException {
        SocialId result = new SocialId();
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                result = null;
                break;
            case STRING:
            case NUMBER:
                // nextString also accepts a number and returns its text, so 12345 becomes "12345".
                result.setId(in.nextString());
                break;

            default:
                // Other tokens are skipped and an empty SocialId is returned.
                in.skipValue();
        }

        return result;
    }
}
