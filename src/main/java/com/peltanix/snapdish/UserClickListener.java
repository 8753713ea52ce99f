/*
 * Opens the profile screen for the user given at construction when the view is tapped.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.User;

class UserClickListener implements View.OnClickListener
{
    final FragmentDiscover fragment;
    final User             user;

    UserClickListener(FragmentDiscover fragment, User user)
    {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
        // ProfileActivity must read the id under this same extra key.
        intent.putExtra("com.peltanix.snapdish.USERID", user.getId());
        fragment.startActivity(intent);
    }
}
