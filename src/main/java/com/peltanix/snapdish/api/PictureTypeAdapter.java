/*
 * Gson adapter between Picture and JSON. Writing nests the crop offsets and the three URLs under a
 * 'c' object. Reading accepts that nested form or the same fields placed directly in the outer
 * object. It returns null for a JSON null and throws for any other non-object token.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peltanix.snapdish.model.Picture;

import java.io.IOException;

final class PictureTypeAdapter extends TypeAdapter<Picture> {

    @Override
    public void write(JsonWriter out, Picture value) throws IOException {
        writePicture(out, value);
    }

    @Override
    public Picture read(JsonReader reader) throws IOException {
        return readPicture(reader);
    }

    /**
     * Output looks like {"c":{"y":10,"x":5,"crop":...,"orig":...,"icon":...}}, with the outer
     * object holding only 'c'.
     */
    public void writePicture(JsonWriter out, Picture value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("c");
        out.beginObject();
        out.name("y").value(value.getCroppedY());
        out.name("x").value(value.getCroppedX());
        out.name("crop").value(value.getCroppedUrl());
        out.name("orig").value(value.getUrl());
        out.name("icon").value(value.getIconUrl());
        out.endObject();
        out.endObject();
    }

    public Picture readPicture(JsonReader reader) throws IOException {
        Picture pic = null;
        // Peeks first so that a JSON null can be consumed and returned as null.
        JsonToken next = reader.peek();
        switch (next) {
            case NULL:
                reader.nextNull();
                break;
            case BEGIN_OBJECT:
                // An empty object still yields a non-null Picture whose fields keep their
                // defaults.
                pic = new Picture();
                reader.beginObject();
                next = reader.peek();
                String name;
                if (next == JsonToken.NAME) {
                    // The first name may open the nested crop object "c"
                    name = reader.nextName();
                    if ("c".equals(name)) {
                        // Entering 'c' makes the loop below read the nested fields instead of the
                        // outer ones.
                        reader.beginObject();
                    } else if ("x".equals(name)) {
                        // In the flat form the first name is handled here, because the loop below
                        // starts at the second name; {"x":5,"orig":"u"} sets x here and the URL in
                        // the loop.
                        pic.setCroppedX(reader.nextInt());
                    } else if ("y".equals(name)) {
                        pic.setCroppedY(reader.nextInt());
                    } else if ("crop".equals(name)) {
                        pic.setCroppedUrl(reader.nextString());
                    } else if ("orig".equals(name)) {
                        pic.setUrl(reader.nextString());
                    } else if ("icon".equals(name)) {
                        pic.setIconUrl(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    // Reads the remaining names of whichever object is open, skipping unknown
                    // ones.
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        if ("x".equals(key)) {
                            pic.setCroppedX(reader.nextInt());
                        } else if ("y".equals(key)) {
                            pic.setCroppedY(reader.nextInt());
                        } else if ("crop".equals(key)) {
                            pic.setCroppedUrl(reader.nextString());
                        } else if ("orig".equals(key)) {
                            pic.setUrl(reader.nextString());
                        } else if ("icon".equals(key)) {
                            pic.setIconUrl(reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                    }
                    // Closes the nested object so that the endObject below closes the outer one.
                    if ("c".equals(name)) {
                        reader.endObject();
                    }
                } else if (next == JsonToken.END_OBJECT) {
                    //This is allowed
                } else {
                    reader.skipValue();
                }
                reader.endObject();
                break;
            default:
                // Arrays, strings and numbers are rejected, with the token kind in the message.
                throw new IllegalStateException("Expected OBJECT but was " + next);
        }
        return pic;
    }
}
