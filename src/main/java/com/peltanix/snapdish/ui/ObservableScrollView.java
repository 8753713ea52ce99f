/*
 * Forwards every scroll change of a ScrollView, as new and old left and top offsets, to one
 * optional BoundsChangeListener.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position change to a BoundsChangeListener.
 */
public class ObservableScrollView extends ScrollView {

    private BoundsChangeListener onScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(BoundsChangeListener listener) {
        // Holds a single listener: setting another replaces it, and null stops reporting.
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, then the listener gets the same four values in the same
        // order.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }
}
