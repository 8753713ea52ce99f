package com.peltanix.snapdish;

/**
 * Kinds of bridge: none, cuisine or recipe.
 */
public enum App$BridgeType {
        NONE,
        CUISINE,
        RECIPE
    }
