package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.Ani;
import net.mediavrog.ani.AniConstants;
import net.mediavrog.ani.SimpleAnimationStateChangeListener;

// TODO: improve code quality
public class DancingHeartDrawer extends HeartDrawer {

    public static final String TAG = DancingHeartDrawer.class.getSimpleName();

    /**
     * The current AtlasMap, which should be used in this Surface to display the hearts.
     * <p/>
     * 00|01|02|03
     * 04|05|06|07
     * <p/>
     * Each sprite is 128px x 128px.
     */
    private static final AtlasMap mapHearts = new AtlasMap(R.drawable.ani_map_dancing, 512, 256, 128);

    /**
     * The current AtlasMap, which should be used in this Surface to display the dancer.
     * <p/>
     * 00|01|02|03|04|05|06|07
     * 08|09|10|11|12|13|14|15
     * <p/>
     * Each sprite is 64px x 128px, the sprites 02-13 hold the dancer animation.
     */
    private static final AtlasMap mapDancing = new AtlasMap(R.drawable.ani_map_dancing, 512, 256, 64, 128);

    public DancingHeartDrawer() {
        super();
    }

    @Override
    public int[] getResourceIds() {
        // Both maps use one image, so one resource id covers both.
        return new int[]{
                mapDancing.getResourceId()
        };
    }

    private float getRandomXPositionForStage() {
        float offset = mSpriteBatcher.getViewWidth() * 0.15f;
        return (float) (Math.random() * (mSpriteBatcher.getViewWidth() + offset)) - (offset / 2);
    }

    @Override
    public void seed() {
        seedHearts(mapHearts);
        seedDancer(mapDancing);
    }

    private void seedDancer(AtlasMap map) {

        int size = normalizeSize(map.getSpriteHeight());

        int sizeX = normalizeSize(map.getSpriteWidth());

        float wishTime = 5;

        // starting position below the stage
        float startY = (size * 1.5f) + mSpriteBatcher.getViewHeight();

        // random start in the left part of the stage
        float startX = getRandomXPositionForStage() / 3;

        //lets rock 'n' roll baby
        float endY = -(2 * size);

        float endX = startX + (2 * sizeX);

        float animationSpeed = 0.8f;

        AnimatedObject dancingChicken = new AnimatedObject(map, startX, startY, sizeX, size);

        // The sprite cycles through 2 to 13, which holds the dancer frames.
        dancingChicken.configureSpriteAnimation(2, 2, 13);

        animatedObjects.add(dancingChicken);

        Ani aniFlakeY = Ani.to(dancingChicken, wishTime, "y", endY, AniConstants.SINE_OUT);

        animations.add(aniFlakeY);

        aniFlakeY.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
            @Override
            public void onEnd(Animation animation) {
                AnimatedObject target = (AnimatedObject) animation.getTarget();
                target.setScheduledForDeletion();
            }
        });

        Ani aniFlakeX = Ani.to(dancingChicken, wishTime, "x", endX, AniConstants.LINEAR);

        animations.add(aniFlakeX);

        Ani aniFlakeAngle = Ani.to(dancingChicken, animationSpeed, "spritePosition", dancingChicken.getEndSpritePosition(), AniConstants.LINEAR);

        aniFlakeAngle.repeat();

        animations.add(aniFlakeAngle);
    }
}
