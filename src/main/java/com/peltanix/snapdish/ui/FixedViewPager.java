/*
 * Wraps both touch entry points of ViewPager in a catch of IllegalArgumentException. An event that
 * throws is printed and reported as unhandled instead of propagating out of the view.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the "pointerIndex out of range" IllegalArgumentException some devices
 * raise on multi-touch, instead of crashing the screen.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is dropped; the next one is handled normally.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Same handling as in onInterceptTouchEvent: the stack trace is printed, and false
            // tells the caller the event was not consumed.
            e.printStackTrace();
            return false;
        }
    }
}
