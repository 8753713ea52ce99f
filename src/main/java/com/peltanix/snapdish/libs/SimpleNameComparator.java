package com.peltanix.snapdish.libs;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares maps by their "simpleName" entry.
 *
 */
final class SimpleNameComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be HashMaps with String values; anything else fails the cast with a
        // ClassCastException.
        return compareBySimpleName((HashMap<String, String>)lhs, (HashMap<String, String>)rhs);
    }

    /**
     * Implements a natural order of the map items based on the value
     * of their simple name item.
     *
     * @param lhs Map with a simple name item
     *
     * @param rhs Map with a simple name item
     *
     * @return Natural order of the map items based on the value
     * of their simple name item
     */
    public int compareBySimpleName(HashMap<String, String> lhs, HashMap<String, String> rhs) {
        // Throws a NullPointerException if the left map has no "simpleName" entry; a missing right
        // entry fails inside compareTo.
        return lhs.get("simpleName").compareTo(rhs.get("simpleName"));
    }
}
