/*
 * Reorders rows in a recipe list while one of them is dragged. Each row view gets drag events, and
 * the dragged row arrives as local state. When the pointer moves into the upper or lower half of a
 * sibling row, the dragged row is moved just above or below it. After the drag ends, the row is
 * shown again and directions are renumbered.
 */
package com.peltanix.snapdish;

import android.annotation.TargetApi;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peltanix.snapdish.libs.Tracking;

@TargetApi(11)
final class RecipeDragListener implements View.OnDragListener {
    final Recipe recipe;

    /**
     * topIndex and bottomIndex mark which half of a row was last chosen; they are slot codes, not
     * child indexes.
     */
    int topIndex;
    int bottomIndex;
    int noPosition;
    /**
     * Remembers the last chosen half so repeated location events in the same half do not move the
     * row again.
     */
    int dropPosition;

    RecipeDragListener(Recipe recipe) {
        this.recipe = recipe;

        topIndex = 0;
        bottomIndex = 1;
        noPosition = -1;
        dropPosition = noPosition;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        try {
            // The dragged row, passed as local state when the drag started.
            View target = (View) event.getLocalState();

            // Events on the dragged row itself, or on drags without local state, are ignored but
            // still accepted.
            if (v == target || target == null)
                return true;

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                {
                    // Only rows in the same parent react, so a row cannot move between lists.
                    if (v.getParent() != target.getParent())
                        return true;

                    // Resetting on enter and exit makes the next location event choose a half
                    // afresh.
                    dropPosition = noPosition;
                    break;
                }
                case DragEvent.ACTION_DRAG_LOCATION:
                {
                    if (v.getParent() != target.getParent())
                        return true;

                    int position = noPosition;
                    // For a row 100 pixels high, y=30 picks the top half and y=70 the bottom half.
                    // y=50 picks neither, so the row stays put.
                    if (dropPosition != topIndex && event.getY() < v.getHeight() / 2)
                        position = topIndex;
                    else if (dropPosition != bottomIndex && event.getY() > v.getHeight() / 2)
                        position = bottomIndex;

                    // The row is moved only when the chosen half changes, which avoids removing
                    // and adding it on every location event.
                    if (position != noPosition && dropPosition != position) {
                        dropPosition = position;

                        ViewGroup owner = (ViewGroup) target.getParent();
                        owner.removeView(target);

                        // The index is read after removal because removing the dragged row shifts
                        // later children. With the dragged row at 1 and v at 3, v becomes 2, and a
                        // bottom drop inserts at 3.
                        int viewIndex = owner.indexOfChild(v);
                        int addIndex = dropPosition == topIndex ? viewIndex : viewIndex + 1;
                        owner.addView(target, addIndex);
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    // Posted so the row becomes visible again after the current drag event has
                    // finished.
                    target.post(new RecipeShowDragRunnable(this, target));
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Tracking.logException(ex);
            // Failures are printed and logged, and false is returned for that event.
            return false;
        }

        return true;
    }
}
