/*
 * Seeds a burst of falling snowflakes and flickering flares, both drawn from a single 4x4 atlas of
 * 64 px sprites. seed reads the view size from mSpriteBatcher, so the batcher must be set first.
 * Each object goes into animatedObjects and each of its tweens goes into animations, which
 * AbstractDrawer steps every frame. A flake is marked for deletion when its vertical tween ends,
 * and a flare when its fade-out ends. The draw loop then drops the marked object.
 */
package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.Ani;
import net.mediavrog.ani.AniConstants;
import net.mediavrog.ani.SimpleAnimationStateChangeListener;

public class ChristmasDrawer extends AbstractDrawer {

    public static final String TAG = HeartDrawer.class.getSimpleName();

    /**
     * The current AtlasMap, which should be used in this Surface
     * <p/>
     * 00|01|02|03
     * 04|05|06|07
     * 08|09|10|11
     * 12|13|14|15
     * <p/>
     * which means it's a square of 4 x 4 sprites with 64px each.
     * The flares use the sprites 00-04, the flakes the sprites 05-13.
     */
    private static final AtlasMap map = new AtlasMap(R.drawable.ani_map_xmas, 256, 256, 4 * 16);

    private static final int FLAKE_MAX_COUNT = 30;

    private static final int FLAKE_MIN_COUNT = 16;

    private static final int FLAREMAX_COUNT = 12;

    private static final int FLARE_MIN_COUNT = 7;

    public ChristmasDrawer() {
        super();
    }

    /**
     * Picks an x across the view width plus 30%, spread evenly to both sides. For example, a width
     * of 1000 gives an offset of 300 and a range of -150 to 1150.
     */
    private float getRandomXPositionForStage() {
        float offset = mSpriteBatcher.getViewWidth() * 0.3f;
        return (float) (Math.random() * (mSpriteBatcher.getViewWidth() + offset)) - (offset / 2);
    }

    /**
     * This method is used to initialise the flakes and flares and their animations.
     */
    @Override
    public void seed() {
        seedFlakes();
        seedFlares();
    }

    /**
     * Creates 16 to 29 flakes, because the random part never reaches the full span of 14.
     */
    private void seedFlakes() {
        // number of flakes
        int flakes = (int) (Math.random() * (FLAKE_MAX_COUNT - FLAKE_MIN_COUNT)) + FLAKE_MIN_COUNT;

        // Each flake falls for more than 3.5 and at most 6 seconds. The rounded value is 1 to 5,
        // which is halved to 0.5 to 2.5, scaled by a second random number and taken from 6.
        for (int i = 0; i < flakes; i++) {

            // flake duration
            float wishTime = (float) (6 - Math.round(Math.random() * 4 + 1) / 2f * Math.random());

            // Flakes are two thirds of the sprite size after dp conversion. For example, a
            // converted 128 px gives 85.
            int size = (int) ((float) normalizeSize(map.getSpriteWidth()) / 1.5f);

            int way;

            // About a third of flakes spin towards -360 instead of 360.
            if (Math.random() > 0.66f) {
                // random chance for left
                way = 1;
            } else {
                way = 0;
            }

            // slightly tilt the path so the flakes don't flow in lines
            float startX = getRandomXPositionForStage();
            // Starts one and a half sizes above the top edge, shifted up or down by up to 75 px,
            // so the flakes do not enter together.
            float startY = -(size * 1.5f) + ((int) ((Math.random() - 0.5f) * 150));

            //lets rock 'n' roll baby
            float endX = getRandomXPositionForStage();
            // Ends three sizes below the bottom edge, so a flake is off screen when its deletion
            // is scheduled.
            float endY = mSpriteBatcher.getViewHeight() + (size * 3);

            int angleTo = 360;

            if (way == 1) {
                angleTo = -angleTo;
            }

            // Rounding 5 plus up to 8 gives sprites 5 to 13, all inside the 16-sprite map.
            int spritePosition = (int) Math.round((5 + Math.random() * 8));

            final AnimatedObject flake = new AnimatedObject(map, startX, startY, size, size, 0, 1, spritePosition);

            animatedObjects.add(flake);

            Ani aniFlakeY = Ani.to(flake, wishTime, "y", endY, AniConstants.LINEAR);
            aniFlakeY.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
                @Override
                public void onEnd(Animation animation) {
                    AnimatedObject target = (AnimatedObject) animation.getTarget();
                    target.setScheduledForDeletion();
                }
            });

            animations.add(aniFlakeY);

            Ani aniFlakeX = Ani.to(flake, wishTime, "x", endX, AniConstants.ELASTIC_IN);

            animations.add(aniFlakeX);

            // One full turn takes half the fall time and repeats.
            Ani aniFlakeAngle = Ani.to(flake, wishTime / 2, "angle", angleTo, AniConstants.LINEAR);

            aniFlakeAngle.repeat();

            animations.add(aniFlakeAngle);
        }
    }

    /**
     * Creates 7 to 11 flares, each moving on a straight line from above the view to near its
     * bottom.
     */
    private void seedFlares() {
        // number of flares
        int count = (int) (Math.random() * (FLAREMAX_COUNT - FLARE_MIN_COUNT)) + FLARE_MIN_COUNT;

        for (int i = 0; i < count; i++) {
            // A scale of 1 to 5 sets both size and duration. Bigger flares can be faster: the
            // duration runs from just over 5.5 to 8 seconds.
            float sizeRandom = Math.round(Math.random() * 4 + 1);

            float speedBase = 8;
            float wishSpeed = (float) (speedBase - sizeRandom / 2 * Math.random());

            // A scale of 1 gives 0.4 sprite sizes, and 5 gives 2 sprite sizes.
            int size = (int) Math.round(sizeRandom / 2.5 * normalizeSize(map.getSpriteWidth()));

            float startX = getRandomXPositionForStage();
            float startY = -(size * 1.5f) + ((int) ((Math.random() - 0.5f) * 150));

            float endX = getRandomXPositionForStage();
            // Stops up to 150 px above the bottom edge.
            float endY = mSpriteBatcher.getViewHeight() - ((int) (Math.random() * 150));

            AnimatedObject wish = new AnimatedObject(map, startX, startY, size, size, 0, 1);

            wish.configureSpriteAnimation(0, 0, 4);

            animatedObjects.add(wish);

            Ani aniWishY = Ani.to(wish, wishSpeed, "y", endY, AniConstants.LINEAR);

            animations.add(aniWishY);

            Ani aniWishX = Ani.to(wish, wishSpeed, "x", endX, AniConstants.LINEAR);

            animations.add(aniWishX);

            // The fade lasts 50% to about 83% of the flight, so the flare vanishes and is deleted
            // before it reaches its end point.
            float alphaModifier = (float) (Math.random() / 3) + 0.5f;

            Ani aniWishAlpha = Ani.to(wish, alphaModifier * wishSpeed, "alpha", 0f, Ani.CUBIC_IN);
            aniWishAlpha.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
                @Override
                public void onEnd(Animation animation) {
                    AnimatedObject target = (AnimatedObject) animation.getTarget();
                    target.setScheduledForDeletion();
                }
            });

            animations.add(aniWishAlpha);

            // The integer division yields 0 or 1, so one flicker sweep takes 0.4 s, or 1.4 s for
            // about one flare in six.
            Ani aniWishLight = Ani.to(wish, 0.4f + (int) (Math.random() * 120) / 100, "spritePosition", wish.getEndSpritePosition(), AniConstants.LINEAR);

            // The tween swings between sprites 0 and 4 and repeats. It is jumped to a random point
            // and paused, so startAnimations resumes it there and the flares flicker out of step.
            aniWishLight.setPlayMode("YOYO");
            aniWishLight.repeat();
            aniWishLight.start();
            aniWishLight.seek((float) Math.random());
            aniWishLight.pause();

            animations.add(aniWishLight);

        }
    }

    /**
     * Both flakes and flares use the one atlas texture.
     */
    @Override
    public int[] getResourceIds() {
        return new int[]{
                map.getResourceId()
        };
    }
}
