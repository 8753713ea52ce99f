package com.peltanix.snapdish.animation;

import android.graphics.Color;

import com.twicecircled.spritebatcher.Drawer;
import com.twicecircled.spritebatcher.SpriteBatcher;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL10;

import net.mediavrog.ani.Animation;

/**
 * <p/>
 * This is the basic framework, which should be used for any Drawer. It is called for every frame
 * and uses {@link net.mediavrog.ani.Animation} to move its objects.
 * So, basically this Drawer has two parts:
 * <ul>
 * <li>update: update all the objects which are part of this animation, which means executing all the animations</li>
 * <li>draw: draw all the objects with its specific sprite positions, alphas and angles</li>
 * </ul>
 * <p/>
 * <p/>
 * Subclasses impact the animation by implementing:
 * <ul>
 * <li>seed: In this method, they can create the objects (with its relevant attributes) and their animations</li>
 * </ul>
 */
public abstract class AbstractDrawer implements Drawer {

    public static final String TAG = AbstractDrawer.class.getSimpleName();

    /**
     * The target frames per second, which will be rendered.
     */
    private static final int MAX_FPS = 30;

    /**
     * The maximum number of frames, which will be updated without drawing to catch up with {@link #MAX_FPS}
     */
    private static final int MAX_FRAME_SKIPS = 5;

    /**
     * Integer division: 1000 / 30 gives 33 ms per frame, so the real target is about 30.3 frames
     * per second.
     */
    private static final int FRAME_PERIOD = 1000 / MAX_FPS;

    /**
     * No. of frames being used for averaging
     */
    private static final int FPS_HISTORY_NR = 10;


    /**
     * Length of one statistics cycle; storeStats divides by STAT_INTERVAL / 1000, so values below
     * 1000 would make that divisor zero.
     */
    private static final int STAT_INTERVAL = 1000; //ms


    private DecimalFormat df = new DecimalFormat("0.##"); //for formatting decimals

    /**
     * The current Average FPS
     */
    private double averageFps = 0.0;

    /**
     * Ring buffer of the last FPS_HISTORY_NR per-second rates; stays null until initTimingElements
     * runs, and storeStats needs it set.
     */
    private double[] fpsStore;


    private long lastStatusStore = 0;         // the status time counter
    private long statusIntervalTimer = 0l;    // the status time counter
    private long totalFramesSkipped = 0l;

    private long framesSkippedPerStatCycle = 0l;
    private int frameCountPerStatCycle = 0;    // number of frames since the stats were last stored
    private long totalFrameCount = 0l;

    private long statsCount = 0;


    /**
     * All active animations, which should be managed by this Drawer
     */
    protected List<Animation> animations;

    /**
     * All active objects to draw for this particular animation
     */
    protected List<AnimatedObject> animatedObjects;

    private OnAnimationStateChangedListener listener;

    protected SpriteBatcher mSpriteBatcher;

    protected boolean isStarted = false;

    /**
     * Both lists are linked lists because update and draw remove entries through their iterators
     * while walking them.
     */
    AbstractDrawer() {
        animatedObjects = new LinkedList<AnimatedObject>();
        animations = new LinkedList<Animation>();
    }

    public void setSpriteBatcher(SpriteBatcher spriteBatcher) {
        mSpriteBatcher = spriteBatcher;
    }

    public void setOnAnimationStateChangedListener(OnAnimationStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * In this method (which should be overridden by subclasses) you can set up
     * your animated objects and the relevant animations.
     */
    public abstract void seed();


    //----------------------------------- MANAGE ANIMATIONS --------------------------------------

    public void addAnimations(AbstractDrawer drawer) {

        // The child drawer must get the batcher before seed, since seeding reads the view size
        // from it.
        drawer.setSpriteBatcher(mSpriteBatcher);
        drawer.seed();
        drawer.startAnimations();

        // The lock matches the one held by update and draw, so the lists never change in the
        // middle of a frame.
        synchronized (this) {
            this.animations.addAll(drawer.animations);
        }

        synchronized (this) {
            this.animatedObjects.addAll(drawer.animatedObjects);
        }
    }

    //----------------------------------- ANIMATION UTILS ----------------------------------------

    /**
     * This is a wrapper method which is used for ensuring a working dimension scale for different
     * screen sizes.
     */
    public static int normalizeSize(int size) {
        return App.dpToPx(size);
    }

    //-------------------------------- IMPLEMENT DRAWER INTERFACE --------------------------------

    /**
     * Seeds and starts the animations on the first frame. Then it calculates the animation
     * values, draws the objects and sleeps for the rest of the frame period. If the frame took
     * too long, up to {@link #MAX_FRAME_SKIPS} updates are run without drawing.
     */
    @Override
    public void onDrawFrame(GL10 gl, SpriteBatcher batcher) {

        // Seeding waits for the first frame because only then does the batcher know the view size
        // that positions depend on.
        if (!isStarted) {

            seed();

            startAnimations();

            isStarted = true;
        }

        gl.glDisable(GL10.GL_CULL_FACE);

        // Locking the batcher keeps other threads from changing it while this frame is updated,
        // drawn and timed.
        synchronized (batcher) {

            long beginTime;        // the time when the cycle began
            long timeDiff;        // the time it took for the cycle to execute
            int sleepTime = 0;    // ms to sleep (<0 if we're behind)
            int framesSkipped = 0;    // number of frames being skipped


            // Update/Render all calculations and redraw
            beginTime = System.currentTimeMillis();

//        calculate sprite values
            update();

//        draw sprites
            draw(gl, batcher);

            // calculate how long did the cycle take
            timeDiff = System.currentTimeMillis() - beginTime;
            // calculate sleep time
            sleepTime = (int) (FRAME_PERIOD - timeDiff);

            // The sleep happens inside the batcher lock, so other users of the batcher wait for up
            // to one frame period.
            if (sleepTime > 0) {
                // if sleepTime > 0 we're OK
                try {
                    // send the thread to sleep for a short period
                    // very useful for battery saving
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Catch-up: a 100 ms frame gives sleepTime 33 - 100 = -67, so there are three extra
            // updates (-67, -34, -1) before it turns positive; never more than MAX_FRAME_SKIPS.
            while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                // we need to catch up
                update(); // update without rendering
                sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
                framesSkipped++;
            }

        }
    }

    /**
     * Calculates all managed animations with {@link Animation#calculate()} and removes the ended ones.
     */
    private void update() {

        // A failing animation is logged and the rest of this update pass is skipped, so one bad
        // frame does not stop the render thread.
        try {
            synchronized (this) {
                for (ListIterator<Animation> aniIterator = animations.listIterator(); aniIterator.hasNext(); ) {
                    Animation aniObj = aniIterator.next();
                    aniObj.calculate();
                    if (aniObj.isEnded()) {
                        aniIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    /**
     * This method will start all managed animations
     */
    public void startAnimations() {

        try {
            // Paused animations are resumed instead of restarted, so they keep their seek
            // position; animations already playing are left alone.
            for (Animation aniObj : animations) {
                if (aniObj.isPaused()) {

                    aniObj.resume();

                } else if (!aniObj.isPlaying()) {

                    aniObj.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    /**
     * Draws all objects, removes the ones scheduled for deletion and notifies the listener
     * once no object is left.
     */
    private void draw(GL10 gl, SpriteBatcher batcher) {

        try {
            synchronized (this) {
                for (ListIterator<AnimatedObject> it = animatedObjects.listIterator(); it.hasNext(); ) {
                    AnimatedObject pos = it.next();
                    // Null entries are skipped and stay in the list.
                    if (pos != null) {
                        if (pos.isScheduledForDeletion()) {
                            it.remove();
                        } else {
                            // Alpha goes from 0..1 to 0..255 and is used only as the alpha of a
                            // white tint; the angle is cut to whole degrees.
                            batcher.draw(pos.getMap().getResourceId(), pos.getSpriteRect(), pos.getProjectionRect(), (int) pos.getAngle(), Color.argb((int) (pos.getAlpha() * 255), 255, 255, 255));
                        }
                    }
                }
                // Once every object is gone, the listener is told on each frame that follows, and
                // the batch draw for that frame is skipped.
                if (animatedObjects.isEmpty() && listener != null) {
                    listener.onFinished();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        // Still runs after a caught exception, so whatever was batched before the failure is
        // drawn.
        batcher.batchDraw(gl);
    }

    /**
     * The statistics: counts the frame and, once every status interval, stores the frame rate,
     * logs the average and resets the counters
     */
    private void storeStats() {
        frameCountPerStatCycle++;
        totalFrameCount++;

        // check the actual time
        statusIntervalTimer += (System.currentTimeMillis() - statusIntervalTimer);

        // Once a full interval has passed, the rate is stored and averaged.
        if (statusIntervalTimer >= lastStatusStore + STAT_INTERVAL) {
            // calculate the actual frames per status check interval
            double actualFps = (double) (frameCountPerStatCycle / (STAT_INTERVAL / 1000));

            //stores the latest fps in the array
            fpsStore[(int) statsCount % FPS_HISTORY_NR] = actualFps;

            // increase the number of times statistics was calculated
            statsCount++;

            double totalFps = 0.0;
            // sum up the stored fps values
            for (int i = 0; i < FPS_HISTORY_NR; i++) {
                totalFps += fpsStore[i];
            }

            // obtain the average
            if (statsCount < FPS_HISTORY_NR) {
                // in case of the first 10 triggers
                averageFps = totalFps / statsCount;
            } else {
                averageFps = totalFps / FPS_HISTORY_NR;
            }
            // saving the number of total frames skipped
            totalFramesSkipped += framesSkippedPerStatCycle;
            // resetting the counters after a status record (1 sec)
            framesSkippedPerStatCycle = 0;
            statusIntervalTimer = 0;
            frameCountPerStatCycle = 0;

            statusIntervalTimer = System.currentTimeMillis();
            lastStatusStore = statusIntervalTimer;
            Logger2.logDebug(TAG,
                    "Average FPS:" + df.format(averageFps));
        }
    }

    /**
     * Initialises the stored frame rates which are used by {@link #storeStats()}
     */
    private void initTimingElements() {
        // initialise timing elements for the stats
        fpsStore = new double[FPS_HISTORY_NR];
        for (int i = 0; i < FPS_HISTORY_NR; i++) {
            fpsStore[i] = 0.0;
        }
        Logger2.logDebug(TAG + ".initTimingElements()",
                "Timing elements for stats initialised");
    }

    @Override
    public abstract int[] getResourceIds();
}
