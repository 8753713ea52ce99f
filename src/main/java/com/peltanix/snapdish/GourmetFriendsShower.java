/*
 * Runnable that DetailUpdater posts to draw the gourmet friends of the activity's current dish
 * when it runs.
 */
package com.peltanix.snapdish;

class GourmetFriendsShower
  implements Runnable
{
  final DetailUpdater parent;
  
  GourmetFriendsShower(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.showGourmetFriends(this.parent.activity.getDish().getGourmetFriends());
  }
}
