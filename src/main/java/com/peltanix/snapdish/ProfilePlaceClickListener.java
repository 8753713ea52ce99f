/*
 * The Place comes from the tapped view's tag. The intent is launched through the fragment reached
 * via the ProfileDetailLoadListener. The user id sent is always App.userId, so PlaceDishList
 * queries PLACE_AND_USER for that user.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Place;

/**
 * Opens the dish list for the place stored in the tapped view's tag.
 */
class ProfilePlaceClickListener implements View.OnClickListener {
  
  final ProfileDetailLoadListener parent;
  
  ProfilePlaceClickListener(ProfileDetailLoadListener parent) {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View view) {
    // The tag must hold a Place. A missing tag leaves place null and makes getTitle throw, and a
    // tag of another type fails the cast.
    Place place = (Place) view.getTag();
    Intent intent = new Intent(parent.fragment.getActivity(), PlaceDishList.class);
    intent.putExtra("com.peltanix.snapdish.NAME", place.getTitle());
    intent.putExtra("com.peltanix.snapdish.FID", place.getFoursquareId());
    intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
    // Coordinates are sent only when the place has a location; the receiver must cope with missing
    // LAT and LNG.
    if (place.getLocation() != null) {
      intent.putExtra("com.peltanix.snapdish.LAT", place.getLocation()[0]);
      intent.putExtra("com.peltanix.snapdish.LNG", place.getLocation()[1]);
    }
    parent.fragment.startActivity(intent);
  }
}
