/*
 * Turns off the activity's menu refreshing indicator when run, so the call can be scheduled as a
 * Runnable.
 */
package com.peltanix.snapdish;

class BaseActivityRunnable implements Runnable
{
    final BaseActivity owner;

    BaseActivityRunnable(BaseActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.setMenuRefreshing(false);
    }
}
