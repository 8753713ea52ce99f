package com.peltanix.snapdish.libs;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Used by {@link TooltipWindow} - it defines items that will get displayed in a list.
 *
 */
public class TooltipItem {
    public Drawable icon;
    public CharSequence title;
    public CharSequence description;

    /**
     * Instantiate a new {@link TooltipItem}.
     *
     * @param context Used to retrieve resources (normally activity context)
     *
     * @param iconResId Resource id of the icon (drawable)
     *
     * @param resTitle Resource id for the title (string)
     *
     * @param resDescription Resource id for the short description (string)
     *
     */
    public TooltipItem(Context context, int iconResId, int resTitle, int resDescription) {
        // A resource id of 0 or below means "none" and yields a null field, which TooltipWindow
        // hides for the icon.
        this.icon = iconResId > 0 ? context.getResources().getDrawable(iconResId) : null;
        this.title = resTitle > 0 ? context.getResources().getString(resTitle) : null;
        this.description = resDescription > 0 ? context.getResources().getString(resDescription) : null;
    }

}
