/*
 * Helper that applies a background drawable through whichever View method the running API level
 * offers.
 */
package com.peltanix.snapdish.libs;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View helpers that differ between API levels.
 */
public class ViewUtils {

    /**
     * Sets the background drawable: setBackground from API 16 on, setBackgroundDrawable before.
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable background) {
        // JELLY_BEAN is API 16; the older call is deprecated, hence the suppressed warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
