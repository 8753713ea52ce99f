package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

/**
 * Hands a page of the profile's dishes to the fragment, unless it has gone in the meantime.
 */
class ProfileWithFriendsListenerPlaceholder implements Response.Listener<List<Dish>> {
    final ProfileFragment fragment;

    ProfileWithFriendsListenerPlaceholder(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<Dish> dishes) {
        if (fragment.getActivity() != null && !fragment.destroyed) {
            fragment.onPageLoaded(dishes);
        }
    }
}
