/*
 * Hides the follow button on the promotion screen once the follow state changes. Only this
 * callback is overridden; the others come from NoOpFollowCallback.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class PromotionFollowButtonListener extends NoOpFollowCallback {
    final PromotionActivity activity;
    final FollowButton button;

    PromotionFollowButtonListener(PromotionActivity activity, FollowButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFollowChanged(Followable follow) {
        button.setVisibility(View.GONE);
    }
}
