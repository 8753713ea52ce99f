/*
 * Keeps a reference to the map dish list fragment it was created for.
 */
package com.peltanix.snapdish;

import android.content.Context;

class MapDishListHelper {
final MapDishListFragment fragment;
public MapDishListHelper(MapDishListFragment f, Context ctx) {
	fragment = f;
}
}
