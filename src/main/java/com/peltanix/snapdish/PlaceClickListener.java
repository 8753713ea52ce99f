/*
 * Opens the dish list for a place, passing its title, Foursquare id and the current dish id to
 * PlaceDishList.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Place;

class PlaceClickListener
  implements View.OnClickListener
{
  final DetailUpdater parent;
  final Place place;
  
  PlaceClickListener(DetailUpdater parent, Place place)
  {
    this.parent = parent;
    this.place = place;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.parent.activity, PlaceDishList.class);
    intent.putExtra("com.peltanix.snapdish.NAME", this.place.getTitle());
    intent.putExtra("com.peltanix.snapdish.FID", this.place.getFoursquareId());
    // The dish id is read from the activity when the view is tapped.
    intent.putExtra("com.peltanix.snapdish.DISHID", this.parent.activity.getDishId());
    // Coordinates are added only when the place has a location. Element 0 is sent as latitude and
    // element 1 as longitude.
    if (this.place.getLocation() != null)
    {
      intent.putExtra("com.peltanix.snapdish.LAT", this.place.getLocation()[0]);
      intent.putExtra("com.peltanix.snapdish.LNG", this.place.getLocation()[1]);
    }
    this.parent.activity.startActivity(intent);
  }
}
