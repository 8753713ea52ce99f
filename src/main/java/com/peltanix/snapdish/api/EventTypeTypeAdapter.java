/*
 * Maps event types to and from their string keys when Gson reads or writes EventNotice data, so a
 * value written through getKey reads back through fromKey; JSON null maps to null both ways.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peltanix.snapdish.model.EventNotice;

import java.io.IOException;

/**
 * Gson TypeAdapter for {@link EventNotice.EventType} which writes and reads
 * the type by its key.
 */
final class EventTypeTypeAdapter extends TypeAdapter<EventNotice.EventType> {
    @Override
    public void write(JsonWriter out, EventNotice.EventType value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getKey());
        }
    }

    @Override
    public EventNotice.EventType read(JsonReader in) throws IOException {
        EventNotice.EventType result;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                result = null;
                break;

            case STRING:
                // The key string goes to EventType.fromKey unchanged; any other token, such as a
                // number, throws IllegalStateException below.
                result = EventNotice.EventType.fromKey(in.nextString());
                break;

            default:
                throw new IllegalStateException("Expected STRING but was " + token);
        }

        return result;
    }
}
