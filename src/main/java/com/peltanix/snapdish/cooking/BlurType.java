/*
 * Region shapes that BlurOverlayView can draw; NONE draws nothing.
 */
package com.peltanix.snapdish.cooking;

public enum BlurType {
    NONE,
    CIRCLE,
    BOX,
    MANUAL
}
