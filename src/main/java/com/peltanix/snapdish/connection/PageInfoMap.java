/*
 * Page details for one chosen Facebook page, built by FacebookPageSelectListener and sent to the
 * API inside a Facebook page SocialAccount.
 */
package com.peltanix.snapdish.connection;

import java.util.HashMap;

class PageInfoMap extends HashMap<String,Object> {
    final FacebookPageSelectListener parent;
    final String name;
    final String id;

    PageInfoMap(FacebookPageSelectListener parent, String name, String id) {
        super();
        this.parent = parent;
        this.name = name;
        this.id = id;

        put("fb_page_name", name);
        put("fb_page_id", id);
        // The page URL is built by appending the id to the site address, so it depends only on the
        // id taken from the Graph response.
        put("fb_page_url", "https://facebook.com/" + id);
    }
}
