package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.a.e;
import net.mediavrog.ani.a_2;
import net.mediavrog.ani.d;
import net.mediavrog.ani.h;

public class HeartDrawer extends AbstractDrawer{
    public static final String TAG = HeartDrawer.class.getSimpleName();

    private final static AtlasMap map = new AtlasMap(R.drawable.ani_map_heart, 64, 64, 64);
    /**
     * Negative so the random part of the end y lands up to 100 px above the top.
     */
    private static int endYVariability = -100;
    private static final float defaultDuration = 3.0f;
    private static float overshootXFactor = 0.2f;
    private static float fuzzyScaleFactor = 0.5f;
    private static float startSize = 5f;
    private static int angleDelta = 30;
    private static final float offsetBottomMultiplier = 0.9f;

    private final static e[] yEasingKinds = new e[] {
            a_2.a, a_2.f_3, a_2.o
    };

    @Override
    public int[] getResourceIds() {
        return new int[] {map.getResourceId()};
    }

    private float getRandomXPositionForStage(float dispersionFactor){
        final float offset = mSpriteBatcher.getViewWidth()*dispersionFactor;
        return (float) (Math.random() * (mSpriteBatcher.getViewWidth() + offset))-offset/2;
    }

    @Override
    public void seed() {
        seedHearts(map);
    }

    protected void seedHearts(final AtlasMap map){
        final float maxSize = 2;
        final float maxHearts = 15;
        final float wiggleThresholdFactor = 0.10f;
        // Between 10 and 24 hearts per seed.
        final int amountHearts = (int) (10+(Math.random() * maxHearts));
        for (int i = 0; i < amountHearts; i++) {
            // Despite its name this is a duration in seconds: 3 minus up to 2, i.e. 1 to 3, and it
            // sets the pace of every animation below.
            final float scaleFactor = (float) (defaultDuration - ( Math.round((Math.random() * maxSize)+1) / 1.5) * Math.random());
            // Every heart starts at the same x near the centre, then move1 spreads it to its
            // random x.
            final float screenLeftX = mSpriteBatcher.getViewWidth()/2 - normalizeSize(map.getSpriteWidth());
            float x = getRandomXPositionForStage(wiggleThresholdFactor);
            final float y = mSpriteBatcher.getViewHeight()*offsetBottomMultiplier;
            final float y2 = (float)Math.random() * endYVariability - (normalizeSize(map.getSpriteHeight())*2);

            final float startAngle = -angleDelta/2;
            final float endAngle = -startAngle;

            // Rounding a value in [0, length) can give length, which the modulo folds back to 0,
            // so index 0 is picked about twice as often as the last.
            int easeY = (int) Math.round((Math.random() * yEasingKinds.length))%yEasingKinds.length;

            final float width = normalizeSize(map.getSpriteHeight())/2;
            // The heart size varies by up to ±25% of half a sprite, because fuzzyScaleFactor is
            // 0.5.
            final float wiggle = Math.round(width * (Math.random()-0.5) * fuzzyScaleFactor + width);
            final float endX = wiggle + x;

            AnimatedObject animatedObject = new AnimatedObject(map, screenLeftX, y, wiggle, wiggle, endAngle, 1f);
            animatedObjects.add(animatedObject);
            animatedObject.setKeepProportions(true);

            // Animate x & wiggle
            a_2 move1 = a_2.a(animatedObject, 0.75f, "x", x, a_2.f_3);
            move1.a(1);

            a_2 move2 = a_2.a(animatedObject, scaleFactor/8f, "x", endX, a_2.p);
            move2.a("YOYO");
            move2.d();

            d animationSet = new d();
            animationSet.a(move1);
            animationSet.a(move2);

            animations.add(animationSet);

            // Animate Angle
            a_2 heartRotation = a_2.a(animatedObject, scaleFactor/8f, "angle", startAngle, a_2.p);
            heartRotation.a("YOYO");
            heartRotation.d();
            heartRotation.start();
            heartRotation.seek((float)Math.random());
            heartRotation.pause();
            animations.add(heartRotation);

            // Animate Y
            a_2 moveUpHearts = a_2.a(animatedObject, 1.2f*scaleFactor, "y", y2, yEasingKinds[easeY]);
            animations.add(moveUpHearts);

            // Animate Size
            a_2 moveUpOvershoot = a_2.b(animatedObject, 0.75f, "height", startSize, a_2.l);
            animations.add(moveUpOvershoot);

            // Animate Alpha
            a_2 fadeOut = a_2.a(animatedObject, (scaleFactor), "alpha", 0, a_2.t);
            fadeOut.a(new h() {
                @Override
                public void onEnd(Animation animation) {
                    final AnimatedObject target = (AnimatedObject)animation.getTarget();
                    target.setScheduledForDeletion();
                }
            });
            animations.add(fadeOut);
        }
    }
}
