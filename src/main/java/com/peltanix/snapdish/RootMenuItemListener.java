/*
 * Adjusts the action bar when a collapsible menu item expands or collapses. It swaps the bar icon
 * between two logos and changes how a second, stored menu item is shown. Both callbacks return
 * true, so the expand or collapse goes ahead.
 */
package com.peltanix.snapdish;

import android.view.MenuItem;

class RootMenuItemListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
    Root root;
    MenuItem item;

    RootMenuItemListener(Root root, MenuItem item) {
        this.root = root;
        this.item = item;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        root.getSupportActionBar().setIcon(R.drawable.logo);

        // On collapse the stored item goes back to always showing in the bar.
        if(item != null) android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        root.getSupportActionBar().setIcon(R.drawable.logo_camera);

        // On expand the stored item drops to showing only if there is room, leaving space for the
        // expanded view.
        if(item != null) android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }
}
