/*
 * Records a follow-state change on an official-user button by setting the first slot of an array
 * shared with DiscoverFollowChecker, which reads it after its refresh loop.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class DiscoverOfficialFollowListener extends NoOpFollowCallback
{
    final DiscoverFollowChecker owner;
    final boolean[]             flags;

    DiscoverOfficialFollowListener(DiscoverFollowChecker owner, boolean[] flags)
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
