/*
 * Finds users by address-book e-mail: its fragment pages through ContactUsersLoader, which calls
 * readContactEmails here for the addresses to send. While App.signup is set, the screen adds a
 * Next action that starts Friend, and Back only shows a toast.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.Toast;

import com.peltanix.snapdish.libs.Tracking;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SnapDish users found among the e-mail addresses of the address book. It is also the first step
 * after sign-up: there Back is blocked and Next goes on to Friend.
 */
public class ContactsUserListActivity extends UserListActivity {

    @Override
    protected BaseListFragment createFragment() {
        UserListFragment fragment = new UserListFragment();
        // The loader keeps this activity so it can read the e-mails and the request tag each time
        // a page is requested.
        fragment.setRequestDispatcher(new ContactUsersLoader(this));
        return fragment;
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.find_friends);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (App.signup) {
            // The Next action exists only during sign-up, and onMultiButtonSelected handles its
            // press.
            addMultiItemWithIcon(menu, R.string.next, R.drawable.ic_action_forward);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // This screen is not finished, so Friend opens on top of it.
        startActivity(new Intent(this, Friend.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        // During signup back is blocked and a toast is shown instead.
        if (App.signup) {
            Toast.makeText(this, R.string.alert_exit_app, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every distinct e-mail address of the address book; none when the contacts cannot be read.
     */
    final String[] readContactEmails() {
        // The set trims and lowercases each address before adding it, so entries that differ only
        // in case or surrounding spaces are sent once, and insertion order keeps the cursor's
        // order.
        Set<String> emails = new LinkedHashSet<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS },
                    null, null, null);
            // query can return null; the loop then ends at once and an empty array is returned.
            while (cursor != null && cursor.moveToNext()) {
                String email = cursor.getString(0);
                if (email != null && email.trim().length() > 0) {
                    emails.add(email.trim().toLowerCase());
                }
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException when contacts may not be read, is logged,
            // and the addresses collected so far are still returned.
            e.printStackTrace();
            Tracking.logException(e);
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released even after an exception.
                cursor.close();
            }
        }
        return emails.toArray(new String[emails.size()]);
    }
}
