/*
 * Takes the upload object from a bound upload service and stores it on the dishes fragment as
 * asyncUpload.
 */
package com.peltanix.snapdish;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.UploadBinder;

class ProgressServiceConnection implements ServiceConnection
{
    final FragmentDishes owner;

    ProgressServiceConnection(FragmentDishes owner)
    {
        this.owner = owner;
    }

    /**
     * Disconnecting leaves asyncUpload as it was.
     */
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The service must return an UploadBinder from onBind, or this cast throws
        // ClassCastException.
        UploadBinder binder = (UploadBinder) service;
        owner.asyncUpload = binder.getUpload();
        Logger2.logDebug(BaseFragment.logTag, "Service for progress was connected");
    }
}
