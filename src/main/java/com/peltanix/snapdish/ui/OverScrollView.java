/*
 * Records the start of a pull from the top edge in pullStartY: a touch that starts, or moves,
 * while scrollY is 0 sets it. Downward drag from that start is consumed instead of scrolling and
 * is reported through setPullProgress. Moving back above the start resets progress to 0 and
 * returns the events to normal scrolling, and lifting or cancelling clears the start.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that, when already scrolled to the top, turns a further downward drag into a pull
 * distance for its PullProgressListener, capped at the maximum over-scroll. Releasing the finger
 * reports 0 again.
 */
public class OverScrollView extends ScrollView {

    private PullProgressListener overScrollListener;
    private int maxOverScroll;
    /**
     * -1 means no start is recorded; any value of 0 or above is a y position in view coordinates.
     */
    private float pullStartY = -1f;
    /**
     * The last value reported, kept so that an equal value is not sent again.
     */
    private float pullProgress;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverScrollListener(PullProgressListener listener) {
        this.overScrollListener = listener;
    }

    /**
     * A value of 0 or less disables pulling.
     */
    public void setMaxOverScroll(int maxOverScroll) {
        this.maxOverScroll = maxOverScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getScrollY() == 0 ? ev.getY() : -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began further down can still start a pull once the content reaches
                // the top.
                if (pullStartY < 0 && getScrollY() == 0) {
                    pullStartY = ev.getY();
                }
                if (pullStartY >= 0 && maxOverScroll > 0) {
                    float distance = ev.getY() - pullStartY;
                    if (distance > 0) {
                        // For example, with maxOverScroll 200, a start at y 100 and a move to y
                        // 450 give a distance of 350, which is reported as 200.
                        setPullProgress(Math.min(distance, maxOverScroll));
                        return true;
                    }
                    // Dragging back above the start ends the pull and scrolls normally again.
                    setPullProgress(0f);
                    pullStartY = getScrollY() == 0 ? ev.getY() : -1f;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1f;
                // When a pull was showing, the up or cancel event is consumed after 0 is reported
                // and does not reach the ScrollView.
                if (pullProgress > 0) {
                    setPullProgress(0f);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setPullProgress(float progress) {
        if (progress != pullProgress) {
            pullProgress = progress;
            if (overScrollListener != null) {
                overScrollListener.onPullProgress(progress);
            }
        }
    }
}
