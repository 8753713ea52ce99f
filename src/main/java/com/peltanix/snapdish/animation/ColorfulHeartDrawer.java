package com.peltanix.snapdish.animation;

import com.peltanix.snapdish.R;

public class ColorfulHeartDrawer extends HeartDrawer {

    public static final String TAG = ColorfulHeartDrawer.class.getSimpleName();

    /**
     * The current AtlasMap, which should be used in this Surface
     * <p/>
     * 00|01|02|03|04|05|06|07
     * <p/>
     * which means it's a single row of 8 sprites with 64px each.
     * The sprites have to be:
     * <ol>
     * <li>00: "blue heart"</li>
     * <li>01: "green heart"</li>
     * <li>02: "orange heart"</li>
     * <li>03: "pink heart"</li>
     * <li>04: "purple heart"</li>
     * <li>05: "red heart"</li>
     * </ol>
     */
    private static final AtlasMap map = new AtlasMap(R.drawable.ani_map_colorful, 512, 64, 64);

    @Override
    public int[] getResourceIds() {
        return new int[]{
                map.getResourceId()
        };
    }

    @Override
    public void seed() {
        seedHearts(map);

        for (AnimatedObject heart : animatedObjects) {
            // Rounding 0..5 picks the six listed heart sprites, with 0 and 5 half as likely as the
            // rest.
            heart.setSpritePosition((int) Math.round((Math.random() * 5)));
        }
    }
}
