/*
 * Stand-in for twicecircled's SpriteBatcher (com.twicecircled.spritebatcher, the modified fork
 * the app used), which no registry serves: a GLSurfaceView renderer that loads the drawer's
 * bitmaps as textures, collects sprites (a source rectangle of a bitmap drawn into a target
 * rectangle, rotated about its centre and tinted) and draws them in one call per texture with
 * OpenGL ES 1.0, in view pixels with the origin at the top left.
 */
package com.twicecircled.spritebatcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpriteBatcher implements GLSurfaceView.Renderer {

    /** Six vertices (two triangles) per sprite. */
    private static final int VERTICES_PER_SPRITE = 6;

    private final Resources resources;
    private Drawer drawer;

    private int viewWidth;
    private int viewHeight;

    /** Per resource id: its texture and bitmap size, and the sprites waiting to be drawn. */
    private final SparseArray<Batch> batches = new SparseArray<Batch>();

    public SpriteBatcher(Resources resources) {
        this.resources = resources;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Android bitmaps carry premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // The old context's textures are gone: load them all again.
        batches.clear();
        if (drawer != null) {
            for (int resourceId : drawer.getResourceIds()) {
                loadTexture(gl, resourceId);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0f, width, height, 0f, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (drawer != null) {
            drawer.onDrawFrame(gl, this);
        }
    }

    /**
     * Queues the part {@code src} (bitmap pixels) of a loaded resource to be drawn into
     * {@code dst} (view pixels), turned by {@code angleDegrees} about its centre and multiplied
     * by {@code argbColor}. Resources that were not loaded are skipped.
     */
    public void draw(int resourceId, Rect src, Rect dst, int angleDegrees, int argbColor) {
        Batch batch = batches.get(resourceId);
        if (batch == null) {
            return;
        }
        batch.add(src, dst, angleDegrees, argbColor);
    }

    /** Draws and empties every batch. */
    public void batchDraw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        for (int i = 0; i < batches.size(); i++) {
            Batch batch = batches.valueAt(i);
            if (batch.count == 0) {
                continue;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, batch.textureId);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, batch.vertices(batch.count));
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, batch.texCoords(batch.count));
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, batch.colors(batch.count));
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, batch.count * VERTICES_PER_SPRITE);
            batch.count = 0;
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void loadTexture(GL10 gl, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Source rectangles are given in the bitmap's own pixels.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
        if (bitmap == null) {
            return;
        }
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        batches.put(resourceId, new Batch(ids[0], bitmap.getWidth(), bitmap.getHeight()));
        bitmap.recycle();
    }

    private static final class Batch {
        final int textureId;
        final float bitmapWidth;
        final float bitmapHeight;

        int count;
        private float[] vertexData = new float[0];
        private float[] texData = new float[0];
        private float[] colorData = new float[0];

        private FloatBuffer vertexBuffer;
        private FloatBuffer texBuffer;
        private FloatBuffer colorBuffer;

        Batch(int textureId, int bitmapWidth, int bitmapHeight) {
            this.textureId = textureId;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
        }

        void add(Rect src, Rect dst, int angleDegrees, int argbColor) {
            ensureCapacity(count + 1);

            // Corners of dst, turned about its centre: top left, top right, bottom right, bottom left.
            float cx = dst.exactCenterX();
            float cy = dst.exactCenterY();
            float hw = dst.width() / 2f;
            float hh = dst.height() / 2f;
            double radians = Math.toRadians(angleDegrees);
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float[] xs = {-hw, hw, hw, -hw};
            float[] ys = {-hh, -hh, hh, hh};
            float[] px = new float[4];
            float[] py = new float[4];
            for (int i = 0; i < 4; i++) {
                px[i] = cx + xs[i] * cos - ys[i] * sin;
                py[i] = cy + xs[i] * sin + ys[i] * cos;
            }

            float u0 = src.left / bitmapWidth;
            float u1 = src.right / bitmapWidth;
            float v0 = src.top / bitmapHeight;
            float v1 = src.bottom / bitmapHeight;
            float[] us = {u0, u1, u1, u0};
            float[] vs = {v0, v0, v1, v1};

            // The tint is premultiplied, like the texture.
            float a = Color.alpha(argbColor) / 255f;
            float r = Color.red(argbColor) / 255f * a;
            float g = Color.green(argbColor) / 255f * a;
            float b = Color.blue(argbColor) / 255f * a;

            int[] corners = {0, 1, 2, 0, 2, 3};
            int v = count * VERTICES_PER_SPRITE;
            for (int corner : corners) {
                vertexData[v * 2] = px[corner];
                vertexData[v * 2 + 1] = py[corner];
                texData[v * 2] = us[corner];
                texData[v * 2 + 1] = vs[corner];
                colorData[v * 4] = r;
                colorData[v * 4 + 1] = g;
                colorData[v * 4 + 2] = b;
                colorData[v * 4 + 3] = a;
                v++;
            }
            count++;
        }

        FloatBuffer vertices(int sprites) {
            vertexBuffer = fill(vertexBuffer, vertexData, sprites * VERTICES_PER_SPRITE * 2);
            return vertexBuffer;
        }

        FloatBuffer texCoords(int sprites) {
            texBuffer = fill(texBuffer, texData, sprites * VERTICES_PER_SPRITE * 2);
            return texBuffer;
        }

        FloatBuffer colors(int sprites) {
            colorBuffer = fill(colorBuffer, colorData, sprites * VERTICES_PER_SPRITE * 4);
            return colorBuffer;
        }

        private void ensureCapacity(int sprites) {
            int vertices = sprites * VERTICES_PER_SPRITE;
            if (vertexData.length < vertices * 2) {
                // At least double the room (vertexData holds two floats per vertex).
                int grown = Math.max(vertices, vertexData.length);
                vertexData = Arrays.copyOf(vertexData, grown * 2);
                texData = Arrays.copyOf(texData, grown * 2);
                colorData = Arrays.copyOf(colorData, grown * 4);
            }
        }

        private static FloatBuffer fill(FloatBuffer buffer, float[] data, int length) {
            if (buffer == null || buffer.capacity() < data.length) {
                buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            buffer.clear();
            buffer.put(data, 0, length);
            buffer.position(0);
            return buffer;
        }
    }
}
