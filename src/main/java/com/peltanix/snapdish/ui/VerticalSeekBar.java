package com.peltanix.snapdish.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn rotated by -90 degrees, so the minimum is at the bottom and the maximum at the
 * top. Width and height are swapped for measuring and drawing; touches are mapped from the
 * vertical position.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Re-applies the rotated size, so the thumb is placed again after the bar was shown or its
     * progress changed.
     */
    public void refreshLayout() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float position = height > 0
                        ? (getHeight() - getPaddingBottom() - event.getY()) / height : 0f;
                position = Math.max(0f, Math.min(1f, position));
                int progress = Math.round(position * getMax());
                // setProgress notifies the change listener itself.
                setProgress(progress);
                refreshLayout();
                if (listener != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onStartTrackingTouch(this);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(l);
    }
}
