/*
 * Runnable that DetailUpdater posts to draw the yummies of the activity's current dish.
 */
package com.peltanix.snapdish;

class YummiesShower
  implements Runnable
{
  final DetailUpdater parent;
  
  YummiesShower(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.showYummies(this.parent.activity.getDish().getYummies());
  }
}
