/*
 * Drives the Zoom screen through one image load. A wait layout appears when loading starts and is
 * hidden on completion or cancel, and a loaded bitmap goes into the zoom image view with the
 * screen's matrix. A failure shows an error, closes the screen and reports the failure to
 * Tracking.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.libs.ImageLoadException;
import com.peltanix.snapdish.libs.Tracking;

class ZoomImageLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
    final Zoom zoom;

    ZoomImageLoadListener(Zoom zoom) {
        this.zoom = zoom;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        this.zoom.findViewById(R.id.layout_zoom_wait).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        // Callbacks can arrive after Zoom is destroyed, and its views are then left alone.
        if (!this.zoom.destroyed) {
            Toast.makeText(this.zoom, R.string.usage_tap_or_back, Toast.LENGTH_LONG).show();
            this.zoom.findViewById(R.id.layout_zoom_wait).setVisibility(View.GONE);
            this.zoom.imageView.setImageBitmap(bitmap, this.zoom.matrix, -1.0f, -1.0f);
        }
    }

    @Override
    public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Toast.makeText(this.zoom, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
        this.zoom.finish();
        // The failure reason and uri are wrapped in ImageLoadException, so Tracking records both.
        ImageLoadException exception = new ImageLoadException(failReason, uri);
        Tracking.logException(exception);
        exception.printStackTrace();
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
        if (!this.zoom.destroyed) {
            this.zoom.findViewById(R.id.layout_zoom_wait).setVisibility(View.GONE);
        }
    }
}
