package com.peltanix.snapdish;

import android.database.Cursor;
import android.support.v7.widget.SearchView;

/**
 * Puts the tapped suggestion's text into the search box without submitting it.
 */
class SearchActivitySuggestionListener implements android.support.v7.widget.p {
    SearchActivity activity;
    SearchView searchView;

    SearchActivitySuggestionListener(SearchActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean a(int position) {
        return false;
    }

    @Override
    public boolean b(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        if(cursor != null) {
            String suggestion = cursor.getString(2); // column 2 holds the suggested query
            searchView.setQuery(suggestion, false);
        }
        return false;
    }
}
