/*
 * Starts a drag when a finger goes down on a handle, dragging the view stored in the handle's tag
 * with an ImageDragShadowBuilder shadow and passing that view as local state. The view is hidden
 * until RecipeShowDragRunnable shows it again after the drag ends.
 */
package com.peltanix.snapdish;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

@TargetApi(11)
final class DragStartTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View image = (View) v.getTag();
            image.startDrag(ClipData.newPlainText("", ""), new ImageDragShadowBuilder(image), image, 0);
            image.setVisibility(View.INVISIBLE);
            return true;
        }

        // Other touch actions are left unconsumed.
        return false;
    }
}
