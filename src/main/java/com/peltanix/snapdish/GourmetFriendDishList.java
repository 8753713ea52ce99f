/*
 * Shows the dishes a user shared with one companion: onCreate builds a GourmetFriend from intent
 * extras (id, name, type, image) and hands it, with the user id, name and a count defaulting to 0,
 * to a GOURMET_FRIEND dish list fragment with no filter.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;

import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.model.GourmetFriend;

public class GourmetFriendDishList extends DishListActivity {

	private String userId;
	private String userName;
	private int count;
	private GourmetFriend friend;
	
	@Override
	protected DishListFragment createFragment() {
		return createFragment5();
	}

	@Override
	public boolean isTrackedScreen() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
		this.userName = getIntent().getStringExtra("com.peltanix.snapdish.USERNM");
		this.count = getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0);
		
		this.friend = new GourmetFriend();
		friend.setId(getIntent().getStringExtra("com.peltanix.snapdish.WITHID"));
		friend.setFullName(getIntent().getStringExtra("com.peltanix.snapdish.WITHNM"));
		friend.setType(getIntent().getStringExtra("com.peltanix.snapdish.TYPE"));
		friend.setImageUrl(getIntent().getStringExtra("com.peltanix.snapdish.WITHIMG"));
		
		// Extras are read before super.onCreate so the fields are already set if the base class
		// creates the fragment during that call.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupTitle() {
		setTitle(R.string.with_whom);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return inflateMenu(menu, R.menu.refresh_home_settings_help);
	}
	
	protected GourmetFriendDishListFragment createFragment5() {
		return GourmetFriendDishListFragment.newInstance(
				DishResultsType.GOURMET_FRIEND, null, userId,
				userName, friend, count);
	}
}
