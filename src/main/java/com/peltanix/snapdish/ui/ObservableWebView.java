/*
 * Forwards every scroll change of a WebView, as new and old left and top offsets, to one optional
 * BoundsChangeListener.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports each scroll position change to a BoundsChangeListener.
 */
public class ObservableWebView extends WebView {

    private BoundsChangeListener onScrollChangedListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(BoundsChangeListener listener) {
        // Holds only one listener: a new one replaces the old, and null turns reporting off.
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the change first, then the listener receives the four values
        // unchanged.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }
}
