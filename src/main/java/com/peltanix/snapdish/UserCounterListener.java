/*
 * Shows the review dialog unless the fragment is destroyed, and only when the user's counter
 * reports more than five dishes. For example, six shows it and five does not.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

class UserCounterListener implements Response.Listener<User> {
    final FragmentDishes fragment;
    UserCounterListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(User user) {
        if (!fragment.destroyed && user.getCounter() != null &&
                user.getCounter().getDishes() > 5) {
            fragment.reviewDialog.show();
        }
    }
}
