/*
 * Runs a CursorLoader over the contacts provider's e-mail rows and feeds the cursor into a
 * ContactCursorAdapter. The list stays behind its progress view until the first cursor arrives.
 * The loader owns the cursor, so the adapter only swaps it in and out. A row click reads the name
 * and address from the adapter's cursor at that position.
 */
package com.peltanix.snapdish;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the address book's e-mail addresses by display name, through the contacts provider. A tap
 * on a row hands its name and address to the SelectContactUserList activity.
 */
public class SelectContactUserListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Email._ID supplies the _id column a cursor adapter needs; the display name is read from the
     * contact each e-mail row belongs to.
     */
    static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.ADDRESS
    };

    ContactCursorAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_results));

        // Starts with no cursor; the two columns map in order onto the name and address text
        // views.
        adapter = new ContactCursorAdapter(this, getActivity(), R.layout.zzz_contact, null,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS },
                new int[] { R.id.text_user_name, R.id.text_user_screen });
        setListAdapter(adapter);
        getListView().setFastScrollEnabled(true);
        // Stays hidden until onLoadFinished shows it.
        setListShown(false);

        // initLoader reuses an existing loader with id 0 after recreation, so its last cursor is
        // delivered without rerunning the query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows without an address are left out, and names sort in the device's locale order.
        return new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION,
                ContactsContract.CommonDataKinds.Email.ADDRESS + " IS NOT NULL", null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; that stays the loader's job.
        adapter.swapCursor(data);
        // Animates only while the fragment is on screen; before that the list appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem returns the adapter's cursor moved to that row, so the reads below give that
        // row's values.
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Acts only when hosted by SelectContactUserList.
        if (cursor != null && getActivity() instanceof SelectContactUserList) {
            ((SelectContactUserList) getActivity()).onContactSelected(
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
        }
    }
}
