package com.peltanix.snapdish;

import android.database.Cursor;
import android.support.v7.widget.SearchView;

/**
 * Puts the tapped suggestion's text into the search box without submitting it.
 */
class RecipeSiteSuggestionListener implements SearchView.OnSuggestionListener {
    RecipeSiteListFragment fragment;
    SearchView searchView;

    RecipeSiteSuggestionListener(RecipeSiteListFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        if(cursor != null && cursor.moveToPosition(position)) {
            // getString reads the current row, so the cursor is moved to the clicked suggestion
            // first.
            String suggestion = cursor.getString(2); // column 2 holds the suggested query
            searchView.setQuery(suggestion, false);
        }
        // Returning false lets the default suggestion handling carry on after the query text is
        // set.
        return false;
    }
}
