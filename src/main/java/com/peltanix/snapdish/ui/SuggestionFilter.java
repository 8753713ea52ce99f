/*
 * Runs the suggestion lookup for SuggestionAdapter. performFiltering runs on the filter's worker
 * thread: it splits the typed token into a tag char and a keyword and calls the matching
 * synchronous ApiClient lookup. publishResults runs on the UI thread and replaces the adapter's
 * contents with the result.
 */
package com.peltanix.snapdish.ui;

import android.widget.Filter;

import com.peltanix.snapdish.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the suggestions of SuggestionAdapter for the token being typed, '#' or '@' included.
 */
class SuggestionFilter extends Filter {
    final SuggestionAdapter adapter;

    SuggestionFilter(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<Suggestion> suggestions = new ArrayList<Suggestion>();
        // A null constraint and a one-char token, such as "#" alone, both give an empty list.
        if (constraint != null && constraint.length() > 1) {
            char tagChar = constraint.charAt(0);
            // For "#ra", tagChar is '#' and keyword is "ra"; a first char other than '#' or '@'
            // leaves the list empty.
            String keyword = constraint.subSequence(1, constraint.length()).toString();
            if (tagChar == TagTokenizer.getHashTagChar()) {
                suggestions = ApiClient.INSTANCE.getHashTagsSync(adapter, keyword);
            } else if (tagChar == TagTokenizer.getMentionChar()) {
                suggestions = ApiClient.INSTANCE.getUserNamesSync(adapter, keyword);
            }
        }
        FilterResults results = new FilterResults();
        results.values = suggestions;
        results.count = suggestions.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Notifications are held off so that clear and each add do not redraw the list;
        // notifyDataSetChanged at the end sends one update.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (results.values != null) {
            for (Suggestion suggestion : (List<Suggestion>) results.values) {
                adapter.add(suggestion);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return resultValue instanceof Suggestion ? ((Suggestion) resultValue).name : super.convertResultToString(resultValue);
    }
}
