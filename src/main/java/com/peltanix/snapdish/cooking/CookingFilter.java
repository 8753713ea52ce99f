/*
 * A GPUImage two-input filter whose shader also samples a third texture, a mask bound to texture
 * unit 4 with its own coordinate attribute. Settings and the blurred flag are pushed to uniforms
 * by Runnables queued with runOnDraw, so the GL calls run on the draw thread. The mask bitmap is
 * kept so that onInit can upload it again. coordBuffer must be built by setRotation or
 * updateTextureCoords before the first draw, because onDrawArraysPre reads it.
 */
package com.peltanix.snapdish.cooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.peltanix.snapdish.libs.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class CookingFilter extends GPUImageTwoInputFilter {
    // Shader code
    private final static String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinateMask;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinateMask;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinateMask = inputTextureCoordinateMask.xy;\n" +
            "}";
    public final static String TAG = CookingFilter.class.getSimpleName();
    public int maskTexture = -1;
    public int maskTextureUniform, maskCoordAttrib;
    /**
     * The filter recycles this bitmap in clearMaskBitmap, so a caller hands it over when passing
     * it to setMaskBitmap.
     */
    private Bitmap maskBitmap;
    private ByteBuffer coordBuffer;
    /**
     * SettingsUniformUpdater reads this field when it runs, not when it is queued. The object is
     * not copied, so edits to it reach the shader on the next queued update.
     */
    FilterSettings settings;
    private boolean blurred;

    public CookingFilter(Context context) {
        // loadShader reads the fragment shader from cooking_shader.c. The default settings are
        // queued here and applied on a later draw.
        super(VERTEX_SHADER, loadShader("cooking_shader.c", context));
        setSettings(FilterSettings.defaults());
    }

    @Override
    public void onInit() {
        super.onInit();
        // ALPHA_8 masks use one byte per pixel, so their rows need not be 4-byte aligned; an
        // alignment of 1 keeps the upload from skewing.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        maskCoordAttrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinateMask");
        maskTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTextureMask");
        GLES20.glEnableVertexAttribArray(maskCoordAttrib);

        if (maskBitmap != null && !maskBitmap.isRecycled()) setMaskBitmap(maskBitmap);
    }

    public void setMaskBitmap(Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous mask stays. A null forgets the stored
        // bitmap but queues nothing, so the texture already uploaded remains.
        if (bitmap != null && bitmap.isRecycled()) return;
        this.maskBitmap = bitmap;
        if (maskBitmap != null) {
            runOnDraw(new MaskTextureUploader(this, bitmap));
        }
    }

    public void clearMaskBitmap() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Recycles the mask and blurred bitmaps; the GL textures go in onDestroy on the GL thread.
     */
    public void release() {
        clearMaskBitmap();
        recycleBitmap();
    }

    // The uniform updaters in this package set uniforms through these.
    @Override
    protected void setInteger(int location, int intValue) {
        super.setInteger(location, intValue);
    }

    @Override
    protected void setFloat(int location, float floatValue) {
        super.setFloat(location, floatValue);
    }

    @Override
    protected void setFloatVec3(int location, float[] arrayValue) {
        super.setFloatVec3(location, arrayValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMaskBitmap();
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
        maskTexture = -1;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Binds the mask to unit 4, kept apart from the units the base filters use. The attribute
        // points at coordBuffer, which is rewound to 0 because the same buffer is reused on every
        // draw.
        GLES20.glEnableVertexAttribArray(maskCoordAttrib);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskTextureUniform, 4);

        coordBuffer.position(0);
        GLES20.glVertexAttribPointer(maskCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
    }

    @Override
    public void setRotation(Rotation rotation,
                            boolean flipHorizontal,
                            boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        Logger2.logDebug(TAG, "setRotation: "+rotation.asInt()+" / "+flipHorizontal+" / "+flipVertical);
        updateTextureCoords(rotation, flipHorizontal, flipVertical);
    }

    public void updateTextureCoords(Rotation rotation,
                                    boolean flipHorizontal,
                                    boolean flipVertical) {
        float[] textureCoords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // The 32 bytes hold the 8 floats of four (x, y) coordinates. flip sets only the float
        // view's limit, and the byte buffer itself is kept for glVertexAttribPointer.
        ByteBuffer buf = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buf.asFloatBuffer();
        floatBuffer.put(textureCoords);
        floatBuffer.flip();
        coordBuffer = buf;
    }

    public void setSettings(FilterSettings settings) {
        this.settings = settings;
        runOnDraw(new SettingsUniformUpdater(this));
    }

    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
        // The runnable carries this value, so several calls take effect in their call order on the
        // draw thread.
        runOnDraw(new BlurredUniformUpdater(this, blurred));
    }
}
