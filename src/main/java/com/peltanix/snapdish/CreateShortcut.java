/*
 * A screen with no UI that broadcasts the launcher's install-shortcut intent for a SnapDish icon
 * that starts Main, then finishes within onCreate.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;

/**
 * Puts a SnapDish shortcut on the home screen (asked on the first launch of Welcome) and closes
 * again without showing anything.
 */
public class CreateShortcut extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shortcut starts the app the way the launcher icon does.
        Intent shortcutIntent = new Intent(getApplicationContext(), Main.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The icon is added by the launcher that receives this broadcast, not by this app; a
        // launcher that does not handle the action ignores it.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
        // Launchers that know the extra do not add a second icon for the same intent.
        install.putExtra("duplicate", false);
        sendBroadcast(install);

        // Finishing inside onCreate means this screen never shows anything.
        finish();
    }
}
