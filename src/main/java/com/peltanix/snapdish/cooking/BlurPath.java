/*
 * A Path that carries the Paint it must be drawn with, so each stroke in BlurOverlayView keeps its
 * own width.
 */
package com.peltanix.snapdish.cooking;

import android.graphics.Paint;
import android.graphics.Path;

class BlurPath extends Path {

    final BlurOverlayView owner;
    private Paint paint;

    BlurPath(BlurOverlayView owner, Paint paint)
    {
        super();
        this.owner = owner;
        this.paint = paint;
    }

    final Paint getPaint() {
        return this.paint;
    }
}
