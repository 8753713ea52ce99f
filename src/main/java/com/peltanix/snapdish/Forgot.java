/*
 * Requests a password reset email for the address typed in. The field can be prefilled from the
 * EMAIL extra. The Send menu item calls sendPasswordReset, which checks the field, shows the
 * sending panel and calls the API with callbacks that receive this activity.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Utils;

public class Forgot extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot);
        setActionBarTitle(getString(R.string.forgot_your_password));

        EditText edit = (EditText) findViewById(R.id.edit_email);
        if (getIntent().getStringExtra("com.peltanix.snapdish.EMAIL") != null) {
            edit.setText(getIntent().getStringExtra("com.peltanix.snapdish.EMAIL"));
        }

        edit.setOnEditorActionListener(new ForgotEditorActionListener(this));
        edit.requestFocus();

        // The wait panel stays hidden until a request is sent.
        LinearLayout wait = (LinearLayout) findViewById(R.id.layout_forgot_wait);
        wait.setVisibility(View.GONE);
        TextView text = (TextView) wait.findViewById(R.id.text_cmn_wait);
        text.setText(R.string.sending);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMultiItem(menu, R.string.send);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        sendPasswordReset();
        return true;
    }

    final void sendPasswordReset() {
        EditText editEmail = (EditText) findViewById(R.id.edit_email);

        // Only an empty field is rejected; the text is neither trimmed nor format-checked, so a
        // lone space is sent.
        if (editEmail.getText() == null || "".equals(editEmail.getText().toString())) {
            TextView errorText = (TextView) findViewById(R.id.error);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.please_enter_your_email_address);
        } else {
            Utils.hideKeyboard(this);
            findViewById(R.id.layout_forgot_wait).setVisibility(View.VISIBLE);
            // INVISIBLE keeps the error row's space in the layout.
            findViewById(R.id.error).setVisibility(View.INVISIBLE);
            ApiClient.INSTANCE.requestPasswordReset(getRequestTag(),
                    new ForgotSuccessListener(this), new ForgotErrorListener(this), editEmail.getText().toString());
        }
    }
}
