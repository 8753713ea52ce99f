/*
 * Lets Integer fields accept numbers or numeric strings when Gson reads them, and writes plain
 * numbers or null.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson TypeAdapter for Integers
 *
 * @see {@link BooleanTypeAdapter} for types
 */
final class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        Integer result = null;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                break;

            case NUMBER:
                // nextInt throws for a non-integral value such as 2.5.
                result = in.nextInt();
                break;

            case STRING:
                String string = in.nextString();
                // An empty string gives null; any other string goes to parseInt, so "12" gives 12
                // while "1.5" or " 12" throws NumberFormatException.
                if (string != null && !"".equals(string)) {
                    result = Integer.parseInt(string);
                }
                break;

            default:
                throw new IllegalStateException("Expected STRING or NUMBER but was " + token);
        }

        return result;
    }
}
