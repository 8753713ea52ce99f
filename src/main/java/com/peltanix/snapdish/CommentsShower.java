/*
 * Runnable that DetailUpdater posts so a given comment list is drawn on the detail screen in a
 * later handler turn.
 */
package com.peltanix.snapdish;

import java.util.List;

class CommentsShower
  implements Runnable
{
  final List comments;
  final DetailUpdater parent;
  
  CommentsShower(DetailUpdater parent, List comments)
  {
    this.parent = parent;
    this.comments = comments;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.showComments(this.comments);
  }
}
