/*
 * Runnable that DetailUpdater posts to draw the resnaps of the activity's current dish.
 */
package com.peltanix.snapdish;

class ResnapsShower
  implements Runnable
{
  final DetailUpdater parent;
  
  ResnapsShower(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.showResnaps(this.parent.activity.getDish().getResnaps());
  }
}
