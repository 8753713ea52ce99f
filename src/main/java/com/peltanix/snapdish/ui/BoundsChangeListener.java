/*
 * Callback contract that ObservableScrollView and ObservableWebView use to report scroll offsets.
 */
package com.peltanix.snapdish.ui;

/**
 * Receives the new and old scroll position of an observable scrolling view.
 */
public interface BoundsChangeListener {

    void onBoundsChanged(int left, int top, int oldLeft, int oldTop);
}
