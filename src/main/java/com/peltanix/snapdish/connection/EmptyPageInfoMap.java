/*
 * Page details with all three page keys set to empty strings, sent when the user picks posting as
 * themselves instead of as a Facebook page.
 */
package com.peltanix.snapdish.connection;

import java.util.HashMap;

class EmptyPageInfoMap extends HashMap<String,Object> {
    final FacebookPostAsUserListener parent;

    EmptyPageInfoMap(FacebookPostAsUserListener parent) {
        super();
        this.parent = parent;

        put("fb_page_name", "");
        put("fb_page_id", "");
        put("fb_page_url", "");
    }
}
