/*
 * Maps promotion types to the key of their discover list; CUISINE maps to null, as cuisine1 and
 * cuisine2 supply it.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.model.Promotion;

import java.util.HashMap;

final class PromotionTypeNames extends HashMap<Promotion.Type, String> {

    PromotionTypeNames() {
        put(Promotion.Type.CAMPAIGN, "campaign");
        put(Promotion.Type.THEME, "theme");
        put(Promotion.Type.SERIAL_STORY, "serial");
        put(Promotion.Type.CUISINE, null);
    }

}
