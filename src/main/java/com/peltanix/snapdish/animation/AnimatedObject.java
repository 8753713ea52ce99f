/*
 * Holds the position, size, angle, alpha and sprite index of one drawable sprite taken from an
 * AtlasMap. Drawers create instances, then pass field names such as "x", "y", "angle", "alpha" and
 * "spritePosition" to Ani tweens, which change them over time. Each frame, AbstractDrawer reads
 * the sprite rectangle, the projection rectangle, the angle and the alpha to draw the object. It
 * removes the object once it has been scheduled for deletion.
 */
package com.peltanix.snapdish.animation;

import android.graphics.Rect;

class AnimatedObject {

    public static final String TAG = AnimatedObject.class.getSimpleName();

    private AtlasMap map;

    /**
     * The X distance from the left origin of its view
     */
    public float x;

    /**
     * The Y distance from the top origin of its view
     */
    public float y;

    /**
     * The width of the object
     */
    public float width;

    /**
     * The height of the object
     */
    public float height;

    /**
     * The angle of the object
     */
    public float angle;

    /**
     * The alpha value of the object
     */
    public float alpha;

    /**
     * The position in the {@link AtlasMap} map
     */
    public int spritePosition;

    /**
     * the starting Sprite Position
     */
    public int startSpritePosition;

    /**
     * the ending Sprite Position
     */
    public int endSpritePosition;

    private float proportion;

    private boolean keepProportions;

    /**
     * Set only to true, never back, so once set the object stays marked until the draw loop drops
     * it.
     */
    private boolean scheduledForDeletion;


    /**
     * The overloads chain with these defaults: a square size, angle 0, alpha 1 and sprite 0. The
     * sprite position is not checked until the map is asked for its rectangle.
     */
    AnimatedObject(AtlasMap map, float x, float y, float width) {
        this(map, x, y, width, width);
    }

    AnimatedObject(AtlasMap map, float x, float y, float width, float height) {
        this(map, x, y, width, height, 0f);
    }

    AnimatedObject(AtlasMap map, float x, float y, float width, float height, float angle) {
        this(map, x, y, width, height, angle, 1);
    }

    AnimatedObject(AtlasMap map, float x, float y, float width, float height, float angle, float alpha) {
        this(map, x, y, width, height, angle, alpha, 0);
    }

    AnimatedObject(AtlasMap map, float x, float y, float width, float height, float angle, float alpha, int spritePosition) {
        this.map = map;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.alpha = alpha;
        this.spritePosition = spritePosition;
    }

    /**
     * Every index must lie within the map's sprite count, and the start may equal the end but not
     * exceed it. For example, ChristmasDrawer passes (0, 0, 4) so its flares cycle through sprites
     * 0 to 4.
     */
    public void configureSpriteAnimation(int sprite, int startSprite, int endSprite) {
        map.validateSprite(sprite);
        map.validateSprite(startSprite);
        map.validateSprite(endSprite);

        if (startSprite > endSprite) {
            throw new IndexOutOfBoundsException("startSprite must be smaller than endSprite");
        }

        spritePosition = sprite;
        startSpritePosition = startSprite;
        endSpritePosition = endSprite;
    }

    /**
     * Asks the map for the rectangle, so a position outside the map throws
     * IndexOutOfBoundsException here, during drawing.
     */
    public Rect getSpriteRect() {
        return map.getSpriteRect(spritePosition);
    }

    public AtlasMap getMap() {
        return map;
    }

    public void setMap(AtlasMap map) {
        this.map = map;
    }

    public int getSpritePosition() {
        return spritePosition;
    }

    public void setSpritePosition(int position) {
        map.validateSprite(position);

        this.spritePosition = position;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * With keepProportions on, the width follows the height using the ratio saved by
     * setKeepProportions. For example, 64x32 gives a ratio of 2, so a later height of 48 yields
     * 96.
     */
    public float getWidth() {

        if (keepProportions) {
            return height * proportion;
        }

        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScheduledForDeletion() {
        this.scheduledForDeletion = true;
    }

    public boolean isScheduledForDeletion() {
        return scheduledForDeletion;
    }

    public boolean isKeepProportions() {
        return keepProportions;
    }

    /**
     * The ratio is taken from the current width and height at this call, even when turning the
     * flag off. It is not updated by later setWidth or setHeight calls.
     */
    public void setKeepProportions(boolean keepProportions) {
        this.keepProportions = keepProportions;
        proportion = width / height;
    }

    /**
     * Builds a new Rect on every call, cutting the float edges to int. For example, x 10.7, y 5
     * and size 64 give (10, 5, 74, 69).
     */
    public Rect getProjectionRect() {
        return new Rect((int) getX(), (int) getY(), (int) (getX() + getWidth()), (int) (getY() + getHeight()));
    }

    public int getStartSpritePosition() {
        return startSpritePosition;
    }

    public void setStartSpritePosition(int startSpritePosition) {
        this.startSpritePosition = startSpritePosition;
    }

    public int getEndSpritePosition() {
        return endSpritePosition;
    }

    public void setEndSpritePosition(int endSpritePosition) {
        this.endSpritePosition = endSpritePosition;
    }
}
