/*
 * Reads Guid values from a string, a number or a {"$oid": ...} object and writes them back in the
 * object form, so a Guid read from a plain string comes out as {"$oid": "..."}.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peltanix.snapdish.model.Guid;

import java.io.IOException;

/**
 * GSON Guid type adapter which supports
 * types: object { $oid } or string {id}
  */
final class GuidTypeAdapter extends TypeAdapter<Guid> {
    @Override
    public void write(JsonWriter out, Guid value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.beginObject();
            out.name("$oid");
            out.value(value.getOid());
            out.endObject();
        }
    }

    @Override
    public Guid read(JsonReader in) throws IOException {
        Guid result = null;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                break;

            case NUMBER:
                // Numbers go through nextDouble, so 42 becomes the Guid "42.0".
                result = new Guid(String.valueOf(in.nextDouble()));
                break;

            case STRING:
                result = new Guid(in.nextString());
                break;

            case BEGIN_OBJECT:
                in.beginObject();
                String name = in.nextName();
                // Only an object whose first field is $oid yields a Guid, for example {"$oid":
                // "abc"} gives "abc".
                if ("$oid".equals(name)) {
                    result = new Guid(in.nextString());
                    in.endObject();
                }
                break;

            default:
                throw new IllegalStateException("Expected STRING or OBJECT but was " + token);
        }

        return result;
    }
}
