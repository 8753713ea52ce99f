/*
 * Adds no behaviour: both constructors pass the corner radius, and the margin where given, in
 * pixels straight to the library's RoundedBitmapDisplayer.
 */
package com.peltanix.snapdish.ui;

/**
 * Displays images with rounded corners (and an optional margin), for ImageManager's rounded
 * avatar options; the drawing is the image loader's own rounded displayer.
 */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
    }
}
