/*
 * Backs a contact list whose rows can be jumped to by initial letter. Each new cursor gets a fresh
 * alphabet index over the display name column, and the three section methods pass through to that
 * index. Each row's button is relabelled according to the contact type of the hosting
 * SelectContactUserList activity.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.SectionIndexer;

class ContactCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
    SectionIndexer indexer;
    SelectContactUserListFragment fragment;

    public ContactCursorAdapter(SelectContactUserListFragment fragment, Context context,
            int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to, 0);

        this.fragment = fragment;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // A null cursor keeps the previous indexer, so section lookups still answer against the
        // old index.
        if(cursor!=null){
            // The alphabet starts with a space, so there are 27 sections: section 0 is the space
            // and section 1 is 'A'. For example, getPositionForSection(1) gives the first row
            // whose name starts with A. The lookup assumes the cursor is sorted by display name.
            indexer = new AlphabetIndexer(cursor,
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)," ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        return super.swapCursor(cursor);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Relies on swapCursor having been called with a non-null cursor first, because that is
        // the only place the indexer is built.
        return indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer==null ? null: indexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The label is only set when the fragment is hosted by SelectContactUserList, so other
        // hosts keep the layout's own button text.
        if(v != null && fragment.getActivity() instanceof SelectContactUserList) {
            Button button = (Button) v.findViewById(R.id.button_invite);
            // A contact type of "SETMAIL" labels the button "choose"; every other type labels it
            // "invite".
            if(((SelectContactUserList) fragment.getActivity()).getContactType().equals("SETMAIL")) {
                button.setText(R.string.choose);
            } else {
                button.setText(R.string.invite);
            }
        }
        return v;
    }
}
