package com.peltanix.snapdish;

/**
 * One distance entry with a numeric dist and display name, holding the Distance screen it belongs
 * to.
 */
class DistanceItem {
	
	DistanceItem(Distance distance) {
		this.distance = distance;
	}
	
	public int dist;
	public String name;
	final Distance distance;
}
