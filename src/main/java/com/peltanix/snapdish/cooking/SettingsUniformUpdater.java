package com.peltanix.snapdish.cooking;

import android.opengl.GLES20;

/**
 * Sends every color setting to the shader on the GL thread. It reads filter.settings when it runs,
 * not when it was queued, so the newest settings win.
 */
class SettingsUniformUpdater implements Runnable {

    final CookingFilter filter;

    SettingsUniformUpdater(CookingFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public void run() {
        // Uniform locations are looked up by name on every run; a name the shader lacks gives -1,
        // which GL ignores.
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "saturation"), this.filter.settings.getSaturation());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "intensity"), this.filter.settings.getIntensity());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "red"), this.filter.settings.getRgb().getRed());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "green"), this.filter.settings.getRgb().getGreen());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "blue"), this.filter.settings.getRgb().getBlue());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "minimum"), this.filter.settings.getMinimum().toArray());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "gamma"), this.filter.settings.getGamma().toArray());
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "maximum"), this.filter.settings.getMaximum().toArray());
        // The output range is fixed at 0..1 per channel and is not part of the settings.
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "minOutput"), new float[]{0, 0, 0});
        this.filter.a(GLES20.glGetUniformLocation(this.filter.j(), "maxOutput"), new float[]{1, 1, 1});
    }
}
