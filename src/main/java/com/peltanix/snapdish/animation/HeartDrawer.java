/*
 * Seeds 10 to 24 hearts that each start from one x near the middle, spread out to a random x, then
 * wiggle sideways while rocking and drifting to a negative y. All timings derive from one
 * per-heart factor between 1 and 3 seconds. The fade-out is the shortest of the long tweens, and
 * its end callback flags the heart for deletion.
 */
package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.Ani;
import net.mediavrog.ani.AniSequence;
import net.mediavrog.ani.SimpleAnimationStateChangeListener;
import net.mediavrog.ani.easing.Easing;

public class HeartDrawer extends AbstractDrawer{
    public static final String TAG = HeartDrawer.class.getSimpleName();

    private final static AtlasMap map = new AtlasMap(R.drawable.ani_map_heart, 64, 64, 64);
    private static int endYVariability = -100;
    private static final float defaultDuration = 3.0f;
    private static float overshootXFactor = 0.2f;
    private static float fuzzyScaleFactor = 0.5f;
    private static float startSize = 5f;
    private static int angleDelta = 30;
    private static final float offsetBottomMultiplier = 0.9f;

    private final static Easing[] yEasingKinds = new Easing[] {
            Ani.LINEAR, Ani.CUBIC_OUT, Ani.SINE_OUT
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

    /**
     * The parameter shadows the static map, so subclasses can seed the same motion with another
     * atlas.
     */
    protected void seedHearts(final AtlasMap map){
        final float maxSize = 2;
        final float maxHearts = 15;
        final float wiggleThresholdFactor = 0.10f;
        final int amountHearts = (int) (10+(Math.random() * maxHearts));
        for (int i = 0; i < amountHearts; i++) {
            // round gives 1 to 3, so scaleFactor = 3 - (n/1.5)*random lies above 1 and at most 3.
            final float scaleFactor = (float) (defaultDuration - ( Math.round((Math.random() * maxSize)+1) / 1.5) * Math.random());
            // Every heart starts here, one sprite width left of the centre, before move1 spreads
            // it.
            final float screenLeftX = mSpriteBatcher.getViewWidth()/2 - normalizeSize(map.getSpriteWidth());
            float x = getRandomXPositionForStage(wiggleThresholdFactor);
            final float y = mSpriteBatcher.getViewHeight()*offsetBottomMultiplier;
            // The end y is negative: two sprite heights plus up to 100 beyond zero.
            final float y2 = (float)Math.random() * endYVariability - (normalizeSize(map.getSpriteHeight())*2);

            // angleDelta / 2 is integer division, giving -15 and 15 degrees.
            final float startAngle = -angleDelta/2;
            final float endAngle = -startAngle;

            // round of [0,3) gives 0 with odds 1/6, 1 and 2 with 1/3 each, and 3 with 1/6;
            // wrapping 3 to 0 leaves each easing at exactly one third.
            int easeY = (int) Math.round((Math.random() * yEasingKinds.length))%yEasingKinds.length;

            final float width = normalizeSize(map.getSpriteHeight())/2;
            // Size varies between 0.75 and 1.25 of half the sprite height, and the same value is
            // the sideways wiggle distance.
            final float wiggle = Math.round(width * (Math.random()-0.5) * fuzzyScaleFactor + width);
            final float endX = wiggle + x;

            AnimatedObject animatedObject = new AnimatedObject(map, screenLeftX, y, wiggle, wiggle, endAngle, 1f);
            animatedObjects.add(animatedObject);
            animatedObject.setKeepProportions(true);

            // Animate x & wiggle
            Ani move1 = Ani.to(animatedObject, 0.75f, "x", x, Ani.CUBIC_OUT);
            move1.repeat(1);

            Ani move2 = Ani.to(animatedObject, scaleFactor/8f, "x", endX, Ani.SINE_IN_OUT);
            move2.setPlayMode("YOYO");
            move2.repeat();

            AniSequence animationSet = new AniSequence();
            animationSet.add(move1);
            animationSet.add(move2);

            animations.add(animationSet);

            // Animate Angle
            Ani heartRotation = Ani.to(animatedObject, scaleFactor/8f, "angle", startAngle, Ani.SINE_IN_OUT);
            heartRotation.setPlayMode("YOYO");
            heartRotation.repeat();
            heartRotation.start();
            heartRotation.seek((float)Math.random());
            heartRotation.pause();
            animations.add(heartRotation);

            // Animate Y
            Ani moveUpHearts = Ani.to(animatedObject, 1.2f*scaleFactor, "y", y2, yEasingKinds[easeY]);
            animations.add(moveUpHearts);

            // Animate Size
            Ani moveUpOvershoot = Ani.from(animatedObject, 0.75f, "height", startSize, Ani.QUINT_OUT);
            animations.add(moveUpOvershoot);

            // Animate Alpha
            Ani fadeOut = Ani.to(animatedObject, (scaleFactor), "alpha", 0, Ani.EXPO_IN);
            fadeOut.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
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
