/*
 * Stand-in for the Amazon Insights SDK (Variation), which no registry serves: holds no variable,
 * so each getter returns the given default.
 */
package com.amazon.insights;

public class Variation {

    Variation() {
    }

    public int getVariableAsInt(String name, int defaultValue) {
        return defaultValue;
    }

    public boolean getVariableAsBoolean(String name, boolean defaultValue) {
        return defaultValue;
    }
}
