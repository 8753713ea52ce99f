/*
 * Used by PlaceListListener to sort places. compareSizes compares the second place's dish count
 * against the first's, so counts 3 and 7 sort as 7 then 3, and equal counts return 0.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Place;

import java.util.Comparator;

public class PlaceDishCountComparator implements Comparator {

	final PlaceList placeList;
	
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareSizes((Place)arg0, (Place)arg1);
	}

	public PlaceDishCountComparator(PlaceList placeList) {
		this.placeList = placeList;
	}
	
	// places with more dishes come first
	public int compareSizes(Place o1, Place o2) {
		return new Integer(o2.getDishes().size()).compareTo(o1.getDishes().size());
	}

}
