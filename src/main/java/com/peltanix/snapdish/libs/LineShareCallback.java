/*
 * Hands a dish image file to the LINE app through a view intent once ShareHelper has the file on
 * disk. It relays progress to the owner's listener, which may be null: start when loading begins,
 * cancel after the app is launched, and finish on error.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class LineShareCallback implements FileCallback {
    final ShareHelper owner;
    final Activity activity;

    LineShareCallback(ShareHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if(owner.listener != null) owner.listener.start();
    }

    @Override
    public void onComplete(File file) {
        Intent lineImageIntent = new Intent(Intent.ACTION_VIEW);
        lineImageIntent.setData(Uri.parse("line://msg/image/" + file.getPath()));
        activity.startActivity(lineImageIntent);
        if(owner.listener != null) owner.listener.cancel();
    }

    @Override
    public void onError() {
        if(owner.listener != null) owner.listener.finish();
    }

}
