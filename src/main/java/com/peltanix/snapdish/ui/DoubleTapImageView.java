/*
 * Sends every touch on the image through one GestureDetector. Its listener passes a confirmed
 * single tap and a double tap to two separate callbacks, which can be set or replaced at any time
 * after construction. All three constructors run init, so the detector exists before the first
 * touch arrives.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that tells a single tap from a double tap: a single tap (confirmed once no second tap
 * follows) goes to the single-tap listener, a double tap to the double-tap listener.
 */
public class DoubleTapImageView extends ImageView {

    private GestureDetector gestureDetector;
    private ViewActionCallback singleTapListener;
    private ViewClickCallback doubleTapListener;

    public DoubleTapImageView(Context context) {
        super(context);
        init(context);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // SimpleOnGestureListener also implements the double-tap listener interface, so the
        // detector reports double taps and confirmed single taps to the same object.
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    public void setOnSingleTapListener(ViewActionCallback listener) {
        this.singleTapListener = listener;
    }

    public void setOnDoubleTapListener(ViewClickCallback listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, even with no listener set, so the view keeps receiving the whole
        // gesture. The detector's own result is ignored.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Taking the down event is what lets the detector see the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (singleTapListener != null) {
                singleTapListener.onAction(DoubleTapImageView.this);
                return true;
            }
            // Without a listener the tap is reported as not handled.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onClick(DoubleTapImageView.this);
                return true;
            }
            return false;
        }
    }
}
