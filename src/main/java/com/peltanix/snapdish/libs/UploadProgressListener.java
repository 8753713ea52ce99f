package com.peltanix.snapdish.libs;

/**
 * Reports the progress of an upload to its upload state.
 */
final class UploadProgressListener implements ProgressListener {

    /** Actual file size (as float, used for calculating percent) */
    final float totalLength;

    /** Upload key of the image currently uploading */
    final String uploadKey;

    /** Current percent (integer between 0 and 100) */
    private int percent;

    /**
     * {@link UploadProgressListener} constructor,
     *
     * @param totalLength Actual file size (as float, used for calculating percent)
     *
     * @param uploadKey Upload key of the image currently uploading
     */
    UploadProgressListener(float totalLength, String uploadKey) {
        this.totalLength = totalLength;
        this.uploadKey = uploadKey;

        this.percent = 0;
    }

    @Override
    public void onProgress(long total) {

        // Set percentage
        percent = (int) (((float)total)/ totalLength * 100);

        // Update the progress
        AsynchronousUpload.uploadStates.get(uploadKey).progress = Math.max(0, percent - 1);
    }
}
