/*
 * Seeds 30 to 39 petals that travel from above zero in y to beyond the view height, drifting
 * between two random x positions and turning about 80 degrees. Each petal's vertical tween flags
 * it for deletion when it ends. Rotation and frame tweens may still be running at that point.
 */
package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.Ani;
import net.mediavrog.ani.AniConstants;
import net.mediavrog.ani.SimpleAnimationStateChangeListener;

public class SakuraDrawer extends AbstractDrawer  {
    public static final String TAG = HeartDrawer.class.getSimpleName();

    private final static AtlasMap map = new AtlasMap(R.drawable.ani_map_sakura, 256, 128, 64);

    private static int minObjects = 30;
    private static int maxObjects = 40;
    private static float defaultDuration = 5.5f;

    /**
     * Half the view width of slack, centred: width 1000 gives x from -250 up to 1250.
     */
    private float getRandomXPositionForStage(){
        float dispersionFactor = 0.5f;
        final float offset = mSpriteBatcher.getViewWidth()*dispersionFactor;
        return (float) (Math.random() * (mSpriteBatcher.getViewWidth() + offset))-offset/2;
    }

    @Override
    public void seed() {
        final int amount = (int) (minObjects+(Math.random() * (maxObjects-minObjects)));
        for (int i = 0; i < amount; i++) {
            final float size = Math.round((Math.random() * 4)+1);
            // Larger petals travel faster, floored at 2 seconds: size 5 with a factor of 1 gives
            // 0.5, which clamps to 2.
            final float duration = Math.max((float) (defaultDuration - (size * (0.5*Math.random()+0.5))), 2);
            // The division by 3 is integer after rounding: a normalized width of 256 and size 5
            // give 512 / 3 = 170.
            final int width = (int) Math.round(normalizeSize(map.getSpriteWidth()) * (size / 2.5)) / 3;
            final float x = getRandomXPositionForStage();
            // Starts staggered by up to 30% of the view height before the visible area, so petals
            // enter at different times.
            final float y = -width-(int)(Math.random() * (mSpriteBatcher.getViewHeight()*0.3));
            final float x2 = getRandomXPositionForStage();
            final float y2 = mSpriteBatcher.getViewHeight() + (width*1.5f) + (10*size);
            // The turn is +80 when drifting toward smaller x and -80 otherwise, plus a truncated
            // jitter of -4 to 4.
            final int endRotation = (x > x2 ? 80 : -80) + ((int)((10*Math.random())-5));

            AnimatedObject animatedObject = new AnimatedObject(map, x, y, width, width, 0);
            animatedObject.configureSpriteAnimation(0, 0, 7);
            animatedObjects.add(animatedObject);

            Ani moveUp = Ani.to(animatedObject, duration, "y", y2, AniConstants.LINEAR);
            moveUp.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
                @Override
                public void onEnd(Animation animation) {
                    ((AnimatedObject)animation.getTarget()).setScheduledForDeletion();
                }
            });
            animations.add(moveUp);

            Ani moveRandomX = Ani.to(animatedObject, duration, "x", x2, AniConstants.LINEAR);
            animations.add(moveRandomX);

            // Rotation lasts 1 to 1.5 times the travel time, so it is usually unfinished when the
            // petal is deleted.
            Ani moveRandomAngle = Ani.to(animatedObject, duration*(1+(0.5f*((float)Math.random()))), "angle", endRotation, AniConstants.LINEAR);
            animations.add(moveRandomAngle);

            // Animate sprite
            Ani spriteChange = Ani.to(animatedObject, (0.15f)*(1+(0.5f*((float)Math.random()))), "spritePosition", animatedObject.getEndSpritePosition(), AniConstants.LINEAR);
            spriteChange.setPlayMode("YOYO");
            spriteChange.repeat();
            spriteChange.start();
            spriteChange.seek((float)Math.random());
            spriteChange.pause();
            animations.add(spriteChange);
        }
    }

    @Override
    public int[] getResourceIds() {
        return new int[] {map.getResourceId()};
    }
}
