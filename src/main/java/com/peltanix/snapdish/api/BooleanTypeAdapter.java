/*
 * Lets boolean fields accept the server's looser encodings when Gson reads them, and writes plain
 * JSON booleans or null.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson TypeAdapter for Booleans
 * <p/>
 * "test_object": 1
 * "test_object": "1"
 * "test_object": "true"
 */
final class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        // This initial false is never returned: every case either assigns a value or throws.
        Boolean result = false;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                result = null;
                break;

            case BOOLEAN:
                result = in.nextBoolean();
                break;

            case NUMBER:
                // Any non-zero integer is true; a non-integral number such as 1.5 makes nextInt
                // throw.
                result = in.nextInt() != 0;
                break;

            case STRING:
                String string = in.nextString();
                // parseBoolean ignores case, so "TRUE" and "1" give true while "yes", "0" and ""
                // give false.
                result = Boolean.parseBoolean(string) || "1".equals(string);
                break;

            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }

        return result;
    }
}
