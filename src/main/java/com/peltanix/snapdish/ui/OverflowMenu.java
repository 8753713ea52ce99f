/*
 * Wraps a platform PopupMenu so that menu clicks go to a MenuItemSelectListener. The menu
 * registers itself as its own click listener when it is built, and passes each click to whatever
 * listener is set at that moment.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Pop-up menu anchored to a view. Callers inflate into getMenu() with getMenuInflater(), set a
 * MenuItemSelectListener and call show().
 */
public class OverflowMenu extends PopupMenu implements PopupMenu.OnMenuItemClickListener {

    private MenuItemSelectListener itemSelectListener;

    public OverflowMenu(Context context, View anchor) {
        super(context, anchor);
        setOnMenuItemClickListener(this);
    }

    public void setItemSelectListener(MenuItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Returns the listener's answer, so true marks the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without a listener the click is left unhandled.
        return itemSelectListener != null && itemSelectListener.onMenuItemSelected(item);
    }
}
