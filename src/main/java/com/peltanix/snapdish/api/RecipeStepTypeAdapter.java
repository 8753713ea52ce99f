/*
 * Converts recipe steps to and from a one-field JSON object whose name is the step number and
 * whose value is the step text, so step 2 with body "Chop" is written as {"2": "Chop"} and reads
 * back the same.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peltanix.snapdish.model.RecipeStep;

import java.io.IOException;

/**
 * Gson TypeAdapter for {@link RecipeStep} which
 * expects:
 *
 * {
 *     "2": "some step"
 * }
 *
 */
final class RecipeStepTypeAdapter extends TypeAdapter<RecipeStep> {

    @Override
    public void write(JsonWriter out, RecipeStep value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.beginObject()
                    .name(value.getStep().toString())
                    .value(value.getBody())
                    .endObject();
        }
    }

    @Override
    public RecipeStep read(JsonReader in) throws IOException {
        RecipeStep result;
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                result = null;
                break;
            case BEGIN_OBJECT:
                result = new RecipeStep();
                in.beginObject();
                // The field name must be an integer string or Integer.valueOf throws
                // NumberFormatException; a second field makes endObject throw, since exactly one
                // is expected.
                result.setStep(Integer.valueOf(in.nextName()));
                result.setBody(in.nextString());
                in.endObject();
                break;

            default:
                throw new IllegalStateException("Expected OBJECT but was " + token);
        }

        return result;
    }
}
