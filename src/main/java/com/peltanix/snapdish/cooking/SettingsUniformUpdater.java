/*
 * Runs on the draw thread through runOnDraw and copies the filter's FilterSettings into shader
 * uniforms, looking up each uniform location by name on every run.
 */
package com.peltanix.snapdish.cooking;

import android.opengl.GLES20;

class SettingsUniformUpdater implements Runnable {

    final CookingFilter filter;

    SettingsUniformUpdater(CookingFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public void run() {
        // Values come from filter.settings at run time, so every queued update sends the latest
        // settings.
        this.filter.setFloat(GLES20.glGetUniformLocation(this.filter.getProgram(), "saturation"), this.filter.settings.getSaturation());
        this.filter.setFloat(GLES20.glGetUniformLocation(this.filter.getProgram(), "intensity"), this.filter.settings.getIntensity());
        // RGB is sent as three float uniforms, while minimum, gamma and maximum are sent as vec3
        // arrays in red, green, blue order.
        this.filter.setFloat(GLES20.glGetUniformLocation(this.filter.getProgram(), "red"), this.filter.settings.getRgb().getRed());
        this.filter.setFloat(GLES20.glGetUniformLocation(this.filter.getProgram(), "green"), this.filter.settings.getRgb().getGreen());
        this.filter.setFloat(GLES20.glGetUniformLocation(this.filter.getProgram(), "blue"), this.filter.settings.getRgb().getBlue());
        this.filter.setFloatVec3(GLES20.glGetUniformLocation(this.filter.getProgram(), "minimum"), this.filter.settings.getMinimum().toArray());
        this.filter.setFloatVec3(GLES20.glGetUniformLocation(this.filter.getProgram(), "gamma"), this.filter.settings.getGamma().toArray());
        this.filter.setFloatVec3(GLES20.glGetUniformLocation(this.filter.getProgram(), "maximum"), this.filter.settings.getMaximum().toArray());
        // The output range is fixed at 0 to 1 on every channel, whatever the settings are.
        this.filter.setFloatVec3(GLES20.glGetUniformLocation(this.filter.getProgram(), "minOutput"), new float[]{0, 0, 0});
        this.filter.setFloatVec3(GLES20.glGetUniformLocation(this.filter.getProgram(), "maxOutput"), new float[]{1, 1, 1});
    }
}
