/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, 0.9.x API), which no
 * registry serves: a FrameLayout that watches its pullable views for a downward pull made while
 * they are scrolled to the top. Pulling through the options' scroll distance starts a refresh and
 * calls the listener; the header view (inflated from the options' header layout at the top of
 * this layout) is driven by the options' HeaderTransformer.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private Activity activity;
    private Options options = new Options();
    private View[] pullableViews;
    private OnRefreshListener listener;
    private View headerView;

    private final int touchSlop;
    private final Rect hitRect = new Rect();

    private View pulledView;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    private final Runnable minimizer = new Runnable() {
        @Override
        public void run() {
            if (refreshing && options.headerTransformer != null) {
                options.headerTransformer.onRefreshMinimized();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Called by SetupWizard.setup; a null pullableViews means every child can be pulled. */
    void setup(Activity activity, Options options, View[] pullableViews, OnRefreshListener listener) {
        this.activity = activity;
        this.options = options;
        this.pullableViews = pullableViews;
        this.listener = listener;

        if (headerView != null) {
            removeView(headerView);
            headerView = null;
        }
        if (options.headerLayout != 0) {
            // The header goes inside this layout at its top in this stub, unlike
            // ActionBar-PullToRefresh, which places it over the action bar in the activity's
            // window.
            headerView = LayoutInflater.from(getContext()).inflate(options.headerLayout, this, false);
            LayoutParams params = new LayoutParams(headerView.getLayoutParams());
            params.gravity = Gravity.TOP;
            headerView.setVisibility(View.GONE);
            addView(headerView, params);
            if (options.headerTransformer != null) {
                options.headerTransformer.onViewCreated(activity, headerView);
            }
        }
        reset();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefreshing();
        } else {
            setRefreshComplete();
        }
    }

    /** Ends the refresh and hides the header. */
    public void setRefreshComplete() {
        refreshing = false;
        removeCallbacks(minimizer);
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return watchForPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            // Events no child took come here without passing onInterceptTouchEvent.
            boolean wantsMore = watchForPull(event) || pulledView != null;
            return super.onTouchEvent(event) || wantsMore;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float distance = Math.max(1f, getHeight() * options.scrollDistance);
                float pulled = (event.getY() - downY) / distance;
                if (pulled >= 1f) {
                    View view = pulledView;
                    pulling = false;
                    pulledView = null;
                    if (options.headerTransformer != null) {
                        options.headerTransformer.onReleaseToRefresh();
                    }
                    startRefreshing();
                    if (listener != null) {
                        listener.onRefreshStarted(view);
                    }
                } else if (options.headerTransformer != null) {
                    options.headerTransformer.showHeaderView();
                    options.headerTransformer.onPulled(Math.max(0f, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pulledView = null;
                reset();
                return true;
            default:
                return true;
        }
    }

    /** Follows a touch until it becomes a downward pull of a pullable view at its top. */
    private boolean watchForPull(MotionEvent event) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulledView = findPullableViewAtTop(event.getX(), event.getY());
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledView != null && !pulling && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulledView = null;
                pulling = false;
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (options.headerTransformer != null && activity != null) {
            options.headerTransformer.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(minimizer);
        super.onDetachedFromWindow();
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (options.headerTransformer != null) {
            options.headerTransformer.showHeaderView();
            options.headerTransformer.onRefreshStarted();
        }
        if (options.minimizeDelay >= 0) {
            removeCallbacks(minimizer);
            postDelayed(minimizer, options.minimizeDelay);
        }
    }

    private void reset() {
        if (options.headerTransformer != null) {
            options.headerTransformer.onReset();
            options.headerTransformer.hideHeaderView();
        }
    }

    /** The pullable view under (x, y) that cannot scroll further up, or null. */
    private View findPullableViewAtTop(float x, float y) {
        if (pullableViews == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && isAtTopUnder(child, x, y)) {
                    return child;
                }
            }
            return null;
        }
        for (View view : pullableViews) {
            if (view != null && isAtTopUnder(view, x, y)) {
                return view;
            }
        }
        return null;
    }

    private boolean isAtTopUnder(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || view.canScrollVertically(-1)) {
            return false;
        }
        // The view's bounds in this layout's coordinates (it may sit deeper than a child).
        view.getDrawingRect(hitRect);
        try {
            offsetDescendantRectToMyCoords(view, hitRect);
        } catch (IllegalArgumentException e) {
            // not inside this layout
            return false;
        }
        return hitRect.contains((int) x, (int) y);
    }
}
