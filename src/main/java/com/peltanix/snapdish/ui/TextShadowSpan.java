/*
 * Character span that puts a shadow layer on the paint each time the text is drawn. As an
 * UpdateAppearance style it changes only how the text looks, not how it is measured.
 */
package com.peltanix.snapdish.ui;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Draws a shadow behind the spanned text: offsets dx and dy, blur radius and shadow color.
 */
public class TextShadowSpan extends CharacterStyle implements UpdateAppearance {

    private final float dx;
    private final float dy;
    private final float radius;
    private final int color;

    public TextShadowSpan(float dx, float dy, float radius, int color) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // setShadowLayer takes the radius first, then the two offsets.
        tp.setShadowLayer(radius, dx, dy, color);
    }
}
