/*
 * On open it shows the refresh indicator and fetches the signed-in user (App.userId) through
 * SetAutoReplyLoadListener and SetAutoReplyErrorListener. Saving sends the switch state and the
 * field text through setAutoResponder. Back compares the current values with originalEnabled and
 * originalMessage to decide whether to ask first, and SetAutoReplySaveListener and
 * SetAutoReplyCancelListener handle the two answers.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.peltanix.snapdish.api.ApiClient;

/**
 * Auto-reply setting: a switch and the message the server posts as a reply to new comments.
 * The user's stored setting is loaded first; the done button saves it.
 */
public class SetAutoReply extends BaseActivity {

    CompoundButton autoReplyToggle;
    EditText messageInput;
    /**
     * The values as loaded, kept to tell on back whether anything was changed.
     */
    boolean originalEnabled = false;
    /**
     * Starts empty; hasChanges also treats a null here as empty text.
     */
    String originalMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_auto_reply);
        setActionBarTitle(getString(R.string.label_auto_reply));

        autoReplyToggle = (CompoundButton) findViewById(R.id.toggle_auto_reply);
        messageInput = (EditText) findViewById(R.id.edit_auto_reply);

        showRefreshing();
        ApiClient.INSTANCE.getUser(getRequestTag(), new SetAutoReplyLoadListener(this),
                new SetAutoReplyErrorListener(this), true, App.userId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        saveAutoReply();
        return true;
    }

    /**
     * Back with unsaved changes asks whether to save them first.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.return_to_save_contents))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new SetAutoReplySaveListener(this))
                    .setNegativeButton(getString(R.string.no), new SetAutoReplyCancelListener(this))
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasChanges() {
        String message = messageInput.getText().toString();
        // Either difference counts: a switch turned on with the same message still asks on back.
        return autoReplyToggle.isChecked() != originalEnabled
                || !message.equals(originalMessage != null ? originalMessage : "");
    }

    /**
     * Sends the switch state and the message; the success listener closes the screen.
     */
    void saveAutoReply() {
        showRefreshing();
        // Nothing here blocks a second press of done, which sends a second request before the
        // first has answered.
        ApiClient.INSTANCE.setAutoResponder(getRequestTag(), new SetAutoReplySuccessListener(this),
                new SetAutoReplyFailListener(this), autoReplyToggle.isChecked(),
                messageInput.getText().toString());
    }
}
