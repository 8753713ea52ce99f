/*
 * Builds the fixed counter rows for the profile detail screen, each a triple of label string id,
 * small icon drawable id and the user's count, which ProfileDetailLoadListener turns into one row
 * per entry.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.User;

import java.util.ArrayList;

class CounterRowList extends ArrayList<Integer[]> {
  
  final ProfileDetailLoadListener parent;
  final User user;
  
  /**
   * Requires user.getCounter() to be non-null. The add order is the on-screen row order, and
   * callers read index 0 as label, 1 as icon and 2 as count, so changing a triple's layout breaks
   * them.
   */
  CounterRowList(ProfileDetailLoadListener parent, User user) {
    this.parent = parent;
    this.user = user;
    add(new Integer[] {R.string.homemade, R.drawable.ic_cmn_handmade_tiny, user.getCounter().getDishesHomeMade()});
    add(new Integer[] {R.string.cooked_it, R.drawable.ic_cmn_cuisine_tiny, user.getCounter().getCookedIt()});
    add(new Integer[] {R.string.used_it, R.drawable.ic_cmn_cuisine_tiny, user.getCounter().getUsedIt()});
    add(new Integer[] {R.string.recipe, R.drawable.ic_cmn_recipe_tiny, user.getCounter().getRecipes()});
    add(new Integer[] {R.string.cuisines, R.drawable.ic_cmn_cuisine_tiny, user.getCounter().getCuisines()});
    add(new Integer[] {R.string.at_places, R.drawable.ic_cmn_place_tiny, user.getCounter().getPlaces()});
    add(new Integer[] {R.string.with_friends, R.drawable.ic_cmn_with_tiny, user.getCounter().getGourmetFriends()});
    add(new Integer[] {R.string.yummied, R.drawable.ic_cmn_yummy_tiny, user.getCounter().getYummies()});
    add(new Integer[] {R.string.comments, R.drawable.ic_cmn_comment_tiny, user.getCounter().getComments()});
    add(new Integer[] {R.string.resnaps, R.drawable.ic_cmn_resnap_tiny, user.getCounter().getResnaps()});
  }
}
