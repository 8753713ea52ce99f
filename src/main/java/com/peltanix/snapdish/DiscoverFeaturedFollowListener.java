/*
 * Records a follow-state change on a featured-user button by setting the first slot of an array
 * shared with DiscoverFollowChecker, which reads it after its refresh loop.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class DiscoverFeaturedFollowListener extends NoOpFollowCallback
{
    final DiscoverFollowChecker owner;
    final boolean[]             flags;

    DiscoverFeaturedFollowListener(DiscoverFollowChecker owner, boolean[] flags)
    {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public void onFollowChanged(Followable followable)
    {
        flags[0] = true;
    }
}
