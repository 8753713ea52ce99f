/*
 * When the list reports its end was reached, asks the fragment to load the next page.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class ProfileRefreshListener implements EndReachedListener {
  
  final ProfileFragment fragment;
  
  ProfileRefreshListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onEndReached() {
    fragment.loadNextPage();
  }
}
