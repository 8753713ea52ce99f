/*
 * Entry screen that either forwards a launch intent elsewhere or shows the main layout with a
 * version label and starts ad network tracking. A RESTART action restarts the process, and an
 * intent carrying a data URI is passed on to Scheme; in both cases the screen closes at once when
 * created that way. Each resume schedules MainStartupRunnable after half a second.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.peltanix.snapdish.libs.Tracking;

public class Main extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 

        // Finishing before setContentView means a forwarded intent never shows this screen's
        // layout.
        if (handleIntent(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.main);
        ((TextView)findViewById(R.id.text_version)).setText("Version 4.0.1");

        Tracking.initAdNetworks((Context) this);
    }

    @Override 
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent makes getIntent return the new intent from now on; the return value is
        // ignored, so this screen is not finished here.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only the first, with a 500 ms delay.
        new Handler().postDelayed(new MainStartupRunnable(this), 500l);
    }

    private boolean handleIntent(Intent intent) {
        if (intent != null) {
            if ("com.peltanix.snapdish.RESTART".equals(intent.getAction())) {
                // restart app
                App.restartProcess(this, intent);
                return true;
            } else if (intent.getData() != null) {
                Intent schemeIntent = new Intent(this, Scheme.class);
                schemeIntent.setData(intent.getData());
                // Copies every extra of the incoming intent along with its URI.
                schemeIntent.putExtras(intent);
                startActivity(schemeIntent);
                return true;
            }
        }
        return false;
    }
}
