package com.peltanix.snapdish.ui;

import android.view.MenuItem;

/**
 * Receives the item picked in an OverflowMenu.
 */
public interface MenuItemSelectListener {

    /**
     * @return true when the selection was handled.
     */
    boolean onMenuItemSelected(MenuItem item);
}
