/*
 * Queued through runOnDraw so it runs with the GL context current, where it sets the shader's
 * isBlurred uniform to 1 or 0.
 */
package com.peltanix.snapdish.cooking;

import android.opengl.GLES20;

class BlurredUniformUpdater implements Runnable {

    final CookingFilter filter;
    final boolean blurred;

    BlurredUniformUpdater(CookingFilter filter, boolean blurred)
    {
        this.filter = filter;
        this.blurred = blurred;
    }

    @Override
    public void run() {
        this.filter.setInteger(GLES20.glGetUniformLocation(this.filter.getProgram(), "isBlurred"), (this.blurred)?1:0);
    }
}
