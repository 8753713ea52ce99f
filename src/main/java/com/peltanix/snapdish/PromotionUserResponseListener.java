/*
 * Stores the fetched promoter user on the activity owned by the PromotionLoadRunnable that
 * requested it.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

class PromotionUserResponseListener implements Response.Listener<User> {
    final PromotionLoadRunnable loader;

    PromotionUserResponseListener(PromotionLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(User user) {
        loader.activity.user = user;
    }
}
