/*
 * Puts SelectContactUserListFragment in the body and reads the mode once from TYPE. The fragment
 * calls onContactSelected with a row's name and address. In SETMAIL mode the address is returned
 * to the caller. In any other mode an invitation is sent from here and the screen stays open.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

import java.util.ArrayList;

/**
 * The e-mail addresses of the address book, one row per address. In "SETMAIL" mode (the TYPE
 * extra) a tapped address is returned in the SETMAIL extra as "address\tname"; otherwise an
 * invitation mail to it is written and the invite is reported to the server.
 */
public class SelectContactUserList extends BaseActivity {
    private String contactType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlist);

        contactType = getIntent().getStringExtra("com.peltanix.snapdish.TYPE");
        // A missing TYPE means invite mode, and any value other than "SETMAIL" behaves the same
        // way.
        if (contactType == null) {
            contactType = "INVITE";
        }
        setActionBarTitle(getString("SETMAIL".equals(contactType) ? R.string.email : R.string.invite));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps any fragment already in the body, such as one restored after recreation,
        // for a new one.
        transaction.replace(R.id.body, new SelectContactUserListFragment());
        transaction.commit();
    }

    public String getContactType() {
        return contactType;
    }

    void onContactSelected(String name, String email) {
        // Rows without an address are ignored.
        if (email == null || email.length() == 0) {
            return;
        }
        if ("SETMAIL".equals(contactType)) {
            ArrayList<String> selected = new ArrayList<String>();
            // A one-entry list in the "address\tname" form SetMail reads, with the address
            // standing in for a missing name.
            selected.add(email + "\t" + (name != null ? name : email));
            Intent data = new Intent();
            data.putStringArrayListExtra("com.peltanix.snapdish.SETMAIL", selected);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The mail app is only offered the message; the invite is reported to the server right
            // away, whether or not the mail is sent.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_mail_subject));
            mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.my_username_is_1, App.screenName) + "\n\n" + getString(R.string.external_store_google));
            startActivity(Intent.createChooser(mail, getString(R.string.invite)));

            ApiClient.INSTANCE.notifyUserInvited(getRequestTag(), new SelectContactSuccessListener(this), new SelectContactErrorListener(this), email);
            Tracking.trackEvent(this, TrackEventType.UI, "click", "invite friend - email");
        }
    }
}
