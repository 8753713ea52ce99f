/*
 * Shows a bundled asset document in a WebView, with the title and asset path taken from the
 * intent. During sign-up it adds a Next action. That action records a tracking event on Google
 * Play builds, clears the persisted signup flag and navigates to the start screen.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.peltanix.snapdish.libs.StoreUtils;
import com.peltanix.snapdish.libs.Tracking;

public class Documents extends BaseActivity {

    private String body = "";

    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        setActionBarTitle(getIntent().getStringExtra("com.peltanix.snapdish.TITLE"));
        // A path relative to the app's assets folder, also used in the screen-view name.
        body = getIntent().getStringExtra("com.peltanix.snapdish.BODY");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (App.signup) {
            addMultiItemWithIcon(menu, R.string.next, R.drawable.ic_action_accept);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        if (StoreUtils.isGoogleStore()) {
            // for AdStore
            try {
                // Failures here are logged and do not stop the sign-up flow.
                jp.melviria.tracking.android.AdStoreTracker.trackEvent(getApplicationContext(), "touroku", "android");
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        App.signup = false;
        // Clears both the in-memory flag and the stored flag before leaving, so this screen no
        // longer offers Next.
        App.getSessionEditor().putBoolean("signup", App.signup).commit();
        App.navigateToStart(this);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume, so the page is reloaded and the view tracked each time the screen
        // returns.
        Tracking.trackScreenView(this, "Document title:" + body);
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/" + body);
    }
}
