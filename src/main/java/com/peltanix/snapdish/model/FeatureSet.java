/*
 * Carries per-dish feature data: a list of yummy messages that starts empty. getYummyMessages
 * therefore returns a list unless setYummyMessages stored null.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeatureSet {

    @SerializedName("yummy_messages")
    protected List<YummyMessage> mYummyMessages = new ArrayList<>();

    public List<YummyMessage> getYummyMessages() {
        return mYummyMessages;
    }

    public void setYummyMessages(List<YummyMessage> yummyMessages) {
        mYummyMessages = yummyMessages;
    }
}
