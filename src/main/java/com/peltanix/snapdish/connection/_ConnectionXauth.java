/*
 * Shows the xAuth login form and starts an XauthLoginTask when Send is pressed; Back always
 * returns RESULT_CANCELED. The task reads the form fields and the waitLayout and waitText set up
 * here. It then calls onXauthSuccess with the parsed reply, which does nothing in this class.
 */
package com.peltanix.snapdish.connection;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Utils;

import org.json.JSONObject;

public class _ConnectionXauth extends BaseActivity {
    LinearLayout waitLayout;
    TextView waitText;

    protected String serviceType;
    protected String serviceName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xauth);
        // initViews runs before serviceName is used in the title, so an override can set it there.
        initViews();

        setActionBarTitle(serviceName + " " + getString(R.string.connections));

        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.edit_email).requestFocus();

        // The task reads waitLayout and waitText in onPreExecute, so both have to be assigned
        // before the first click.
        waitLayout = (LinearLayout) findViewById(R.id.layout_api_wait);
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView)waitLayout.findViewById(R.id.text_cmn_wait);
    }

    protected void initViews() {

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                Utils.hideKeyboard(this);
                new XauthLoginTask(this).execute(new Void[0]);
                break;
        }
        // super.onClick runs after the switch for every click, Send included.
        super.onClick(v);
    }

    protected void onXauthSuccess(JSONObject result) {
    }
}
