/*
 * Handles suggestion picks in the search activity's SearchView. Highlighting a suggestion is left
 * to the default handling. A click copies the suggestion's query text into the search box without
 * submitting it.
 */
package com.peltanix.snapdish;

import android.database.Cursor;
import android.support.v7.widget.SearchView;

class SearchActivitySuggestionListener implements SearchView.OnSuggestionListener {
    SearchActivity activity;
    SearchView searchView;

    SearchActivitySuggestionListener(SearchActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        // getString reads the current row, so the cursor has to move to the clicked position
        // first. If the move fails, the query is left unchanged.
        if(cursor != null && cursor.moveToPosition(position)) {
            String suggestion = cursor.getString(2); // column 2 holds the suggested query
            // Passing false fills in the text but does not submit the query.
            searchView.setQuery(suggestion, false);
        }
        // Returning false lets the SearchView go on with its default handling of the click.
        return false;
    }
}
