package com.peltanix.snapdish.animation;

import android.graphics.Rect;

/**
 * Grid of equal-sized sprites in one image, numbered row by row from the top left.
 */
class AtlasMap {

    public static final String TAG = AtlasMap.class.getSimpleName();

    /**
     * Marker for letting the constructor derive the sprite count as columns * rows.
     */
    public static final int AUTO = -1;

    private int resourceId;

    private int mapWidth;

    private int mapHeight;

    private int spriteWidth;

    private int spriteHeight;

    private int spritesCount;

    private int rows;

    private int columns;

    private Rect[] spriteRectMap;

    /**
     * This will create a map holding a rectangle for every sprite in this map. Every sprite of
     * the map has the same width and height.
     * You also have to pass the drawable resource id of the real image, based on which the
     * {@link android.graphics.Rect} parts in the {@link AtlasMap} will be extracted.
     * <p/>
     * Example: Let's say you have a map of 256px x 256px and each sprite is 64x64. Then, the map
     * will contain 16 sprites and will be arranged 4 across and 4 down. The sprites will be
     * numbered ascending starting in the top left and be arranged left -> right and top-> down.
     *
     * @param resourceId the sprites original drawable resourceId, which this map is based on
     * @param mapWidth   the width of the map
     * @param mapHeight  the height of the map
     * @param spriteSize the with and height of each sprite
     */
    AtlasMap(int resourceId, int mapWidth, int mapHeight, int spriteSize) {
        this(resourceId, mapWidth, mapHeight, spriteSize, spriteSize, AUTO);
    }

    AtlasMap(int resourceId, int mapWidth, int mapHeight, int spriteWidth, int spriteHeight) {
        this(resourceId, mapWidth, mapHeight, spriteWidth, spriteHeight, AUTO);
    }

    AtlasMap(int resourceId, int mapWidth, int mapHeight, int spriteWidth, int spriteHeight, int spritesCount) {
        this.resourceId = resourceId;

        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;

        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;

        // Integer division drops partial sprites: a 250px wide map with 64px sprites has 3
        // columns.
        this.columns = mapWidth / spriteWidth;
        this.rows = mapHeight / spriteHeight;

        if (spritesCount == AUTO) {
            spritesCount = columns * rows;
        }

        this.spritesCount = spritesCount;

        // Rectangles are built lazily and cached, one slot per sprite.
        spriteRectMap = new Rect[spritesCount];
    }

    /**
     * This will return a rectangle for a sprite in the current map. It is used to draw just this
     * part on the canvas when drawing the object.
     * <p/>
     * <p/>
     * Example: Let's say we have a sprite map which looks like this:
     * <p/>
     * |01|02|03|04|
     * |05|06|07|08|
     * |09|10|11|12|
     * |13|14|15|16|
     * <p/>
     * If each sprite is 64x64 this map will be of size 256x256. If we now want to get the rectangle
     * for the sprite displayed in |09| we have to provide the surface properties. So, we set the
     * mapWidth to 256, the mapHeight to 256 and the set the sprite size to 64px Now, only the
     * sprite position is needed. Positions start at 0, so position = 8 will return a rectangle
     * defined by [(0,128)(64,192)], which will draw the sprite displayed in |09| on our view.
     *
     * @param position the position of the sprite on the map
     * @return the rectangle of the sprite on the map
     */
    public Rect getSpriteRect(int position) {
        validateSprite(position);

        // Cached Rects are shared between callers, so changing a returned Rect changes it for
        // every later draw.
        if (spriteRectMap[position] == null) {

            int x = position % columns;
            int y = position / columns;

            x = x * spriteWidth;
            y = y * spriteHeight;

            spriteRectMap[position] = new Rect(x, y, x + spriteWidth, y + spriteHeight);
        }

        return spriteRectMap[position];
    }

    public void validateSprite(int sprite) {
        if (sprite < 0 || sprite >= getSpritesCount()) {
            throw new IndexOutOfBoundsException("Position "
                    + sprite
                    + " is not a valid sprite position in the atlas map (count: " + spritesCount + " rows: " + rows + " cols: " + columns + ")");
        }
    }

    public int getSpritesCount() {
        return spritesCount;
    }

    public void setSpritesCount(int spritesCount) {
        // Does not resize the rect cache; a count above the constructor's value passes validation
        // and then overflows the array.
        this.spritesCount = spritesCount;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public int getSpriteWidth() {
        return spriteWidth;
    }

    public void setSpriteWidth(int spriteWidth) {
        this.spriteWidth = spriteWidth;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public void setSpriteHeight(int spriteHeight) {
        this.spriteHeight = spriteHeight;
    }


}
