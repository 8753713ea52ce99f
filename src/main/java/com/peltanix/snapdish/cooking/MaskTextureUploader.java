/*
 * Runs on the draw thread through runOnDraw. It deletes the filter's current mask texture and then
 * uploads the bitmap to a new texture on unit 4.
 */
package com.peltanix.snapdish.cooking;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

class MaskTextureUploader implements Runnable {

    final CookingFilter filter;
    final Bitmap bitmap;

    MaskTextureUploader(CookingFilter filter, Bitmap bitmap)
    {
        this.filter = filter;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            GLES20.glDeleteTextures(1, new int[]{this.filter.maskTexture}, 0);
            this.filter.maskTexture = -1;
            // The bitmap may have been recycled after it was queued, for example by
            // clearMaskBitmap, and then the filter is left with no mask texture.
            if (!this.bitmap.isRecycled()) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                this.filter.maskTexture = OpenGlUtils.loadTexture(this.bitmap, -1, false);
            }
        } catch (Exception e){

        }
    }
}
