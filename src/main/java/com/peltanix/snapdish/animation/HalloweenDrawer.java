/*
 * Seeds a Halloween scene of 3 or 4 bats crossing the view sideways and 20 to 29 small sprites
 * travelling from beyond the view height to a negative y. Each object gets position, path and
 * sprite-frame tweens that are only added to the shared animations list. The frame tweens alone
 * are started, seeked and paused here. A tween's end callback flags its object for deletion: the
 * horizontal tween for bats, the vertical tween for the others.
 */
package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

import net.mediavrog.ani.Animation;
import net.mediavrog.ani.Ani;
import net.mediavrog.ani.AniConstants;
import net.mediavrog.ani.SimpleAnimationStateChangeListener;

public class HalloweenDrawer extends AbstractDrawer{
    public static final String TAG = HeartDrawer.class.getSimpleName();

    /**
     * Both atlases are built on the same drawable, so the single id returned from map stands for
     * the bat sprites as well.
     */
    private final static AtlasMap map = new AtlasMap(R.drawable.ani_map_halloween, 160, 64, 32);
    private final static AtlasMap mapBat = new AtlasMap(R.drawable.ani_map_halloween, 256, 128, 85, 64);

    /**
     * Spreads starts 15% wider than the view, centred on it: width 1000 gives offset 150 and x
     * from -75 up to 1075.
     */
    private float getRandomXPositionForStage(){
        float dispersionFactor = 0.15f;
        final float offset = mSpriteBatcher.getViewWidth()*dispersionFactor;
        return (float) (Math.random() * (mSpriteBatcher.getViewWidth() + offset))-offset/2;
    }

    @Override
    public void seed() {
        seedBats();
        seedStars();
    }
    private void seedBats(){
        final float maxBats = 1;
        // Math.round(3 + [0,1)) yields only 3 or 4 bats.
        final int amountBats = (int) Math.round(3+(Math.random() * maxBats));
        for (int i = 0; i < amountBats; i++) {
            // Size rounds to 1, 2 or 3, and about a third of the bats (random >= 0.66) fly in
            // mirrored.
            final float size = Math.round((Math.random() * 2)+1);
            final boolean right = Math.random() >= 0.66f;

            // Bigger bats can be faster: size 3 gives 3.5 - 2*random, so between 1.5 and 3.5
            // seconds.
            final float duration = (float) (3.5f - ((size/1.5)*Math.random()));
            final int height = (int) Math.round(normalizeSize(mapBat.getSpriteHeight()) * (size / 1.5) / 2);
            final int width = (int) Math.round(normalizeSize(mapBat.getSpriteWidth()) * (size / 1.5) / 2);
            // The path runs from one sprite width past the left edge to the same distance past the
            // right edge.
            float x = normalizeSize(-mapBat.getSpriteWidth());
            float x2 = mSpriteBatcher.getViewWidth() - x;
            final float y = (float) (mSpriteBatcher.getViewHeight() * (0.5+(Math.random()/2)));
            // The start is in the lower half of the view height, and the end lies up to 1.1 view
            // heights lower in y.
            final float y2 = y - (((float)(Math.random())) * mSpriteBatcher.getViewHeight() * 1.1f);

            // Mirror the sprite and the path so the bat flies from the other side
            int directionFlip = 1;
            if(right) {
                directionFlip = -1;
                // Reflecting both ends swaps them: with width 1000 and x = -85, x becomes 1085 and
                // x2 becomes -85.
                x = mSpriteBatcher.getViewWidth() - x;
                x2 = mSpriteBatcher.getViewWidth() - x2;
            }


            // A negative width mirrors the sprite so it faces its direction of travel.
            AnimatedObject animatedObject = new AnimatedObject(mapBat, x, y, directionFlip * width, height);
            animatedObject.configureSpriteAnimation(3, 3, 5);
            animatedObjects.add(animatedObject);

            Ani moveUp = Ani.to(animatedObject, duration, "y", y2, AniConstants.SINE_OUT);
            animations.add(moveUp);

            Ani moveRandomX = Ani.to(animatedObject, duration, "x", x2, AniConstants.LINEAR);
            // The bat is flagged for deletion when its horizontal flight ends, which is the same
            // moment as the vertical tween since both share duration.
            moveRandomX.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
                @Override
                public void onEnd(Animation animation) {
                    final AnimatedObject target = (AnimatedObject)animation.getTarget();
                    target.setScheduledForDeletion();
                }
            });
            animations.add(moveRandomX);

            // Animate sprite
            Ani spriteChange = Ani.to(animatedObject, 0.15f, "spritePosition", animatedObject.getEndSpritePosition(), AniConstants.LINEAR);
            spriteChange.repeat();
            // Starting, seeking to a random point and pausing leaves each bat at a different wing
            // phase, so they do not flap in step.
            spriteChange.start();
            spriteChange.seek((float) Math.random());
            spriteChange.pause();
            animations.add(spriteChange);

        }
    }
    private void seedStars(){
        final float maxSize = 5;
        final float maxHearts = 10;
        final int amountHearts = (int) (20+(Math.random() * maxHearts));
        for (int i = 0; i < amountHearts; i++) {
            // Size rounds to 2 through 7; size 6 gives a duration of 3 - 1 + [0,1), so 2 to 3
            // seconds.
            final float size = Math.round((Math.random() * maxSize)+2);
            final boolean spinInFii = Math.random() > 0.5;

            final float duration = (float) (3f - ((size/3)/2) + (Math.random()));
            final int height = (int) Math.round(normalizeSize(map.getSpriteWidth()) * (size / 2.5) / 2);
            float x = getRandomXPositionForStage();
            // Starts one and a half sprite heights beyond the view height and ends three heights
            // below zero, so the sprite is off view at both ends.
            final float y = mSpriteBatcher.getViewHeight()+(height*1.5f);
            final float y2 = height * -3f;
            // Horizontal drift is up to a quarter of the view height either way.
            final float x2 = x + (Math.round((Math.random()-0.5) * mSpriteBatcher.getViewHeight()/2));

            AnimatedObject animatedObject = new AnimatedObject(map, x, y, height);
            // Picks one of two sprite-frame configurations at even odds.
            if(!spinInFii){
                animatedObject.configureSpriteAnimation(0, 0, 4);
            } else {
                animatedObject.configureSpriteAnimation(5, 5, 9);
            }
            animatedObjects.add(animatedObject);

            Ani moveUp = Ani.to(animatedObject, duration, "y", y2, AniConstants.QUAD_IN);
            moveUp.setOnAnimationStateChangeListener(new SimpleAnimationStateChangeListener() {
                @Override
                public void onEnd(Animation animation) {
                    final AnimatedObject target = (AnimatedObject)animation.getTarget();
                    target.setScheduledForDeletion();
                }
            });
            // Advancing to 10% before pausing skips the start of the path.
            moveUp.start();
            moveUp.seek(0.1f);
            moveUp.pause();
            animations.add(moveUp);

            Ani moveRandomX = Ani.to(animatedObject, duration, "x", x2, AniConstants.LINEAR);
            animations.add(moveRandomX);

            // Animate sprite
            Ani spriteChange = Ani.to(animatedObject, 0.15f, "spritePosition", animatedObject.getEndSpritePosition(), AniConstants.LINEAR);
            // YOYO plays the frames back and forth, unlike the bats' frames, which restart each
            // loop.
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
