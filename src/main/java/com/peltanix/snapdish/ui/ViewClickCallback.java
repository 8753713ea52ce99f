/*
 * Counterpart of ViewActionCallback for double taps, given the tapped view.
 */
package com.peltanix.snapdish.ui;

import android.view.View;

/**
 * Receives a double tap on a DoubleTapImageView.
 */
public interface ViewClickCallback {

    void onClick(View view);
}
