/*
 * Opens ProfileActivity from the discover screen for the featured user captured at construction;
 * the tapped view is not consulted, and the fragment both supplies the activity context and starts
 * the intent.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.FeaturedUser;

/**
 * Opens the profile of the featured user this listener was built for.
 */
class DiscoverFeaturedUserClickListener implements View.OnClickListener
{
    final FragmentDiscover fragment;
    final FeaturedUser     user;

    DiscoverFeaturedUserClickListener(FragmentDiscover fragment, FeaturedUser user)
    {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
        // ProfileActivity reads the user id under this key.
        intent.putExtra("com.peltanix.snapdish.USERID", user.getId());
        fragment.startActivity(intent);
    }
}
