/*
 * One-method callback; the picked UrlFilter is its only argument.
 */
package com.peltanix.snapdish.ui;

import com.peltanix.snapdish.api.UrlFilter;

/**
 * Told which filter the user picked in a dish list's filter bar.
 */
public interface UrlFilterListener {

    void onFilterSelected(UrlFilter filter);
}
