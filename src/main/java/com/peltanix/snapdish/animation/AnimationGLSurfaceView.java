package com.peltanix.snapdish.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.twicecircled.spritebatcher.SpriteBatcher;

/**
 * GL surface that renders the current drawer; it redraws continuously only between start and stop.
 */
public class AnimationGLSurfaceView extends GLSurfaceView {

    private SpriteBatcher mRenderer;
    private AbstractDrawer mCurrentDrawer;

    public AnimationGLSurfaceView(Context context) {
        this(context, null);
    }

    public AnimationGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // We want an 8888 pixel format because that's required for
        // a translucent window.
        // And we want a depth buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        mRenderer = new SpriteBatcher(context.getResources());
        setRenderer(mRenderer);

        // And we want the EGL surface to be translucent.
        // It will be if the pixel format is 8888 and no other
        // method is used to set backgound transparency, e.g.
        // background color in the View, drawableBackground in the View, etc.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Apparently, on top of all the settings, one has to manually
        // ask for the surface on which GL draws to be on top of
        // everything else for the translucency to work.
        setZOrderOnTop(true);

        // Starts idle, so nothing is drawn until start is called.
        stop();
    }

    /**
     * The drawer gets this view's batcher and stops the view once all of its objects are gone.
     */
    public void setDrawer(AbstractDrawer drawer) {
        mCurrentDrawer = drawer;
        mRenderer.setDrawer(mCurrentDrawer);
        mCurrentDrawer.setSpriteBatcher(mRenderer);
        drawer.setOnAnimationStateChangedListener(new OnAnimationStateChangedListener() {
            @Override
            public void onFinished() {
                stop();
            }
        });
    }

    public AbstractDrawer getDrawer() {
        return mCurrentDrawer;
    }

    public boolean isAnimating() {
        // The render mode doubles as the animating flag; there is no separate state.
        return getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    public void start() {
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void stop() {
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
