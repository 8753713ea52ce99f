/*
 * Lists the four header stats of a profile as triples of target view id, label string id and
 * count, in the order ProfileLoadListener2 fills them; needs a non-null user counter.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.User;

import java.util.ArrayList;

class StatsRowList extends ArrayList<Integer[]> {
  
  final ProfileLoadListener2 parent;
  final User user;

  StatsRowList(ProfileLoadListener2 parent, User user) {
    this.parent = parent;
    this.user = user;
    add(new Integer[] {R.id.stat_dishes, R.string.posts, user.getCounter().getDishes()});
    add(new Integer[] {R.id.stat_got_yummies, R.string.got_yummies, user.getCounter().getYummiesReceived()});
    add(new Integer[] {R.id.stat_following, R.string.following, user.getCounter().getFollowing()});
    add(new Integer[] {R.id.stat_followers, R.string.followers, user.getCounter().getFollowers()});
  }
}
