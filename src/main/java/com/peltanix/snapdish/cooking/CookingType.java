/*
 * Cooking levels: NONE, three graded steps, and MANUAL.
 */
package com.peltanix.snapdish.cooking;

public enum CookingType {
    NONE,
    RARE,
    MEDIUM,
    WELL_DONE,
    MANUAL
}
