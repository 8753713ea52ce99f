/*
 * Base screen for services linked with email and password. onCreate lays out the form, calls the
 * subclass's configure hook before building the title from serviceTitle, and wires the send
 * button. A click hides the keyboard and starts an ApiLoginTask for this activity. parseResponse
 * is the hook subclasses override to judge the reply, and it returns true by default.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Utils;

import org.json.JSONObject;

public class _ConnectionApi extends BaseActivity {
    protected String serviceTitle;
    protected String serviceSlug;
    protected String endpointUrl;
    protected String serviceType;
    protected String passwordKey;
    LinearLayout waitLayout;
    TextView waitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_api);
        // configure must run before setActionBarTitle, because the title reads the serviceTitle
        // that configure sets.
        configure();
        setActionBarTitle(this.serviceTitle + " " + getString(R.string.connections));
        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.edit_email).requestFocus();
        this.waitLayout = (LinearLayout) findViewById(R.id.layout_api_wait);
        // The wait overlay starts hidden.
        this.waitLayout.setVisibility(View.GONE);
        this.waitText = (TextView) this.waitLayout.findViewById(R.id.text_cmn_wait);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                Utils.hideKeyboard(this);
                new ApiLoginTask(this).execute(new Void[0]);
                break;
        }
        super.onClick(v);
    }

    protected void configure() {
    }

    protected Boolean parseResponse(JSONObject response) {
        return Boolean.valueOf(true);
    }
}
