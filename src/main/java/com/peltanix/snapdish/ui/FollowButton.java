/*
 * Keeps a button's label and selected state in step with the follow type of one Followable target,
 * and toggles that follow through ApiClient on a tap. A tap disables the button and sends
 * addFollow or removeFollow. The response listener writes the new follow type into the model,
 * re-enables the button, redraws if the target is unchanged and notifies the status listener; an
 * error only re-enables the button. applyRecentEvents matches stored FollowEvents to models by id
 * and type and overwrites stale follow types, and the refresh methods and postStatusUpdate all
 * reuse it.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.FollowEvent;
import com.peltanix.snapdish.model.Followable;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Button that follows or unfollows its target (a user, featured user, campaign...). It reads the
 * state from the target's follow type and writes it back when the server confirms a change; the
 * API client's cache listeners record each change as a FollowEvent, and refresh()/refreshStatus()/
 * postStatusUpdate() apply those recent local events to models loaded before the change.
 */
public class FollowButton extends Button implements View.OnClickListener {

    private Followable target;
    private FollowStatusListener statusListener;
    private CharSequence textFollow;
    private CharSequence textFollowing;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textFollow = getContext().getString(R.string.follow);
        textFollowing = getContext().getString(R.string.following);
        setOnClickListener(this);
        // Draws the initial state before any target exists, which shows the follow label
        // unselected.
        updateState();
    }

    public void setTarget(Followable target) {
        this.target = target;
        // Redraws at once. The button does not observe the model, so later changes to the model
        // need refresh or another setTarget.
        updateState();
    }

    /**
     * Label shown while the target is not followed (e.g. "Follow back" in notices).
     */
    public void setTextFollow(CharSequence text) {
        this.textFollow = text;
        updateState();
    }

    public void setOnFollowStatusChangeListener(FollowStatusListener listener) {
        this.statusListener = listener;
    }

    public boolean isFollowing() {
        // Any follow type other than FOLLOW_TYPE_FOLLOWING, including FOLLOW_TYPE_SELF, counts as
        // not following.
        return target != null && target.getFollowType() == Followable.FOLLOW_TYPE_FOLLOWING;
    }

    /**
     * Applies a follow change made on this device in the last day to the target, then redraws.
     */
    public void refresh() {
        // Called with a null listener, so changes reach the model only.
        applyRecentEvents(target == null ? null : Collections.singletonList(target), null);
        updateState();
    }

    /**
     * Like refresh(), and calls the listener before returning when the target's state changed.
     */
    public void refreshStatus(FollowStatusListener listener) {
        applyRecentEvents(target == null ? null : Collections.singletonList(target), listener);
        updateState();
    }

    /**
     * Applies the follow changes made on this device in the last day to the given models (all of
     * one type), calling the listener once for each model whose state changed.
     */
    public static void postStatusUpdate(List<? extends Followable> followables, FollowStatusListener listener) {
        applyRecentEvents(followables, listener);
    }

    private static boolean applyRecentEvents(List<? extends Followable> followables, FollowStatusListener listener) {
        // Returns false without touching storage when there is nothing to match or no storage
        // manager is available.
        if (followables == null || followables.isEmpty() || App.storageManager == null) {
            return false;
        }
        boolean changed = false;
        try {
            // Events are fetched once for the whole list, then compared against every model.
            List<FollowEvent> events = App.storageManager.getRecentFollowEvents(followables);
            for (FollowEvent event : events) {
                for (Followable followable : followables) {
                    // A match needs the same id and type and a different follow type. For example,
                    // a FOLLOWING event for a model still NOT_FOLLOWING flips the model and calls
                    // the listener, while a model already equal is left alone. Several events for
                    // one model apply in list order, so the last differing one wins.
                    if (event.getId().equals(followable.getId())
                            && event.getType().equals(followable.getType())
                            && event.getFollowType() != followable.getFollowType()) {
                        followable.setFollowType(event.getFollowType());
                        changed = true;
                        if (listener != null) {
                            listener.onFollowChanged(followable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or applying events is printed and logged. Models changed
            // before the failure keep their new state, and the returned flag still counts them.
            e.printStackTrace();
            Tracking.logException(e);
        }
        return changed;
    }

    /**
     * Hidden for the user's own account; otherwise shows "Following" (selected) or the follow
     * label.
     */
    private void updateState() {
        if (target == null) {
            setText(textFollow);
            setSelected(false);
            return;
        }
        // A target is hidden if it is FOLLOW_TYPE_SELF or its id equals App.userId; either case
        // returns before the text and selection are touched.
        if (target.getFollowType() == Followable.FOLLOW_TYPE_SELF || target.getId() != null && target.getId().equals(App.userId)) {
            setVisibility(View.GONE);
            return;
        }
        boolean following = isFollowing();
        setText(following ? textFollowing : textFollow);
        setSelected(following);
    }

    @Override
    public void onClick(View view) {
        // Taps with no target are ignored, and the button stays enabled.
        if (target == null) {
            return;
        }
        // Disabled until the server answers, so a second tap cannot send a second request.
        setEnabled(false);
        // The current state chooses the request. The listener gets the follow type to store once
        // the server answers, so the model changes only on success.
        if (isFollowing()) {
            ApiClient.INSTANCE.removeFollow(null, new FollowResultListener(target, Followable.FOLLOW_TYPE_NOT_FOLLOWING), new FollowErrorListener(), target);
        } else {
            ApiClient.INSTANCE.addFollow(null, new FollowResultListener(target, Followable.FOLLOW_TYPE_FOLLOWING), new FollowErrorListener(), target);
        }
    }

    private class FollowResultListener implements Response.Listener<JSONObject> {
        final Followable followable;
        final int followType;

        FollowResultListener(Followable followable, int followType) {
            this.followable = followable;
            this.followType = followType;
        }

        @Override
        public void onResponse(JSONObject response) {
            followable.setFollowType(followType);
            setEnabled(true);
            // The button may have been rebound to another target while the request ran.
            if (followable == target) {
                updateState();
            }
            if (statusListener != null) {
                statusListener.onFollowChanged(followable);
            }
        }
    }

    private class FollowErrorListener extends ErrorLogListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Keeps the base class's error logging, then re-enables the button; the model and
            // label stay as they were before the tap.
            super.onErrorResponse(error);
            setEnabled(true);
        }
    }
}
