/*
 * Treats an end-reached event as a retry by asking the fragment to load the next page.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class ProfileRetryListener implements EndReachedListener {
  
  final ProfileFragment fragment;
  
  ProfileRetryListener(ProfileFragment fragment){
    this.fragment = fragment;
  }
  
  @Override
  public void onEndReached() {
    fragment.loadNextPage();
  }
}
