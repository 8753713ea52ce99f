package com.peltanix.snapdish;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.view.View;

@TargetApi(11)
final class ImageDragShadowBuilder extends View.DragShadowBuilder {
    public ImageDragShadowBuilder(View v) {
        super(v);
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        if (getView() != null) {
            // The shadow covers the whole dragged view
            int width = getView().getWidth();
            int height = getView().getHeight();

            shadowSize.set(width, height);

            // Keep the centre of the drag handle under the fingertip
            View image = getView().findViewById(R.id.image_dragdrop);
            // For example, a 40x40 handle at 10,10 gives a touch point of 30,30.
            shadowTouchPoint.set(image.getLeft() + image.getWidth() / 2, image.getTop() + image.getHeight() / 2);
        }
    }
}
