/*
 * Stretches the upload preview as the user pulls. Each callback sets the height to the fixed
 * previewHeight plus the current progress, so the height follows the pull and does not add up over
 * calls.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;

import com.peltanix.snapdish.ui.PullProgressListener;

class UploadResizeListener implements PullProgressListener {
	final Upload upload;
	UploadResizeListener(Upload upload) {
		this.upload = upload;
	}
	@Override
	public void onPullProgress(float progress) {
		ViewGroup.LayoutParams params = upload.previewLayout.getLayoutParams();
		// For example, a previewHeight of 300 and a progress of 42.7 give 342, because the int
		// cast drops the fraction.
		params.height = upload.previewHeight + (int) progress;
		upload.previewLayout.setLayoutParams(params);
	}
}
