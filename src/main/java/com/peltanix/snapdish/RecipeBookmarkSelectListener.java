/*
 * Receives the recipe bookmark the user picked from a list.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.RecipeBookmark;

public interface RecipeBookmarkSelectListener {
    public void onBookmarkSelected(RecipeBookmark bookmark);
}
