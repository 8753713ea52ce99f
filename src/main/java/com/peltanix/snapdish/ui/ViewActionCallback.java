/*
 * One-method callback; the tapped view is passed as its argument.
 */
package com.peltanix.snapdish.ui;

import android.view.View;

/**
 * Receives a single tap on a DoubleTapImageView.
 */
public interface ViewActionCallback {

    void onAction(View view);
}
