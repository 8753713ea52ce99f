/*
 * Opens the Zoom screen for the Uri stored in the clicked view's tag. A view with no tag is
 * ignored, and the tag must be a Uri or the cast throws.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DishZoomClickListener implements View.OnClickListener {
	final Upload upload;
	DishZoomClickListener(Upload upload) {
		this.upload = upload;
	}
    @Override
    public void onClick(View v) {
        if(v.getTag() != null) {
            Intent intent = new Intent(upload, Zoom.class);
            intent.setData((Uri)v.getTag());
            upload.startActivity(intent);
        }
    }
}
