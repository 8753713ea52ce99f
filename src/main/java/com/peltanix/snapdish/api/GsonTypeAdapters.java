/*
 * Holds one shared instance of each custom Gson adapter, which the BaseGsonRequest constructor
 * registers on every request's Gson; the adapters shown here keep no fields, so one instance can
 * serve many requests.
 */
package com.peltanix.snapdish.api;

import com.google.gson.TypeAdapter;
import com.peltanix.snapdish.model.EventNotice;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Picture;
import com.peltanix.snapdish.model.RecipeStep;
import com.peltanix.snapdish.model.SocialId;

/**
 * Gson type adapters shared by the API requests.
 */
public interface GsonTypeAdapters {
    String TAG = GsonTypeAdapters.class.getSimpleName();

    /**
     * Registered for both Boolean and primitive boolean.
     */
    TypeAdapter<Boolean> BOOLEAN_ADAPTER = new BooleanTypeAdapter();

    TypeAdapter<Integer> INTEGER_ADAPTER = new IntegerTypeAdapter();

    TypeAdapter<Guid> GUID_ADAPTER = new GuidTypeAdapter();

    TypeAdapter<EventNotice.EventType> EVENT_TYPE_ADAPTER = new EventTypeTypeAdapter();

    TypeAdapter<SocialId> SOCIAL_ID_ADAPTER = new SocialIdTypeAdapter();

    TypeAdapter<RecipeStep> RECIPE_STEP_ADAPTER = new RecipeStepTypeAdapter();

    TypeAdapter<Picture> PICTURE_ADAPTER = new PictureTypeAdapter();

}
