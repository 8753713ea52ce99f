/*
 * Follow callback that makes the fragment's list redraw after any follow change. getListAdapter
 * must return an ArrayAdapter, or the cast fails.
 */
package com.peltanix.snapdish;

import android.widget.ArrayAdapter;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class UserListFollowListener extends NoOpFollowCallback
{
	final UserListFragment fragment;

	UserListFollowListener(UserListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onFollowChanged(Followable followable)
	{
		((ArrayAdapter<?>) fragment.getListAdapter()).notifyDataSetChanged();
	}
}
