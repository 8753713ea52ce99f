/*
 * Stand-in for twicecircled's SpriteBatcher (com.twicecircled.spritebatcher, the modified fork
 * the app used), which no registry serves: what the batcher asks of the code that draws.
 */
package com.twicecircled.spritebatcher;

import javax.microedition.khronos.opengles.GL10;

public interface Drawer {

    /** Called on every frame; draws through {@code batcher}. */
    void onDrawFrame(GL10 gl, SpriteBatcher batcher);

    /** Drawable resources to load as textures when the surface is created. */
    int[] getResourceIds();
}
