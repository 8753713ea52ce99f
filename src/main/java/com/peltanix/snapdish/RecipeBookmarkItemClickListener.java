/*
 * Handles taps on the recipe bookmark list. The tap position is turned into a bookmark index, then
 * one of two things happens. In delete mode the bookmark is removed from the local list and a
 * delete request is sent. Otherwise the bookmark is handed to the fragment's selection listener.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.model.RecipeBookmark;
import com.peltanix.snapdish.ui.adapter.RecipeBookmarkListAdapter;

class RecipeBookmarkItemClickListener implements OnItemClickListener {
    RecipeBookmarkListFragment fragment;

    RecipeBookmarkItemClickListener(RecipeBookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view , int position, long id) {
        // Without a list view the header count is unknown, so the tap is ignored.
        if(fragment.getListView() == null) return;

        // Header rows take up the first adapter positions. With one header, position 1 becomes
        // bookmark index 0.
        position -= fragment.getListView().getHeaderViewsCount();

        RecipeBookmark bookmark = (RecipeBookmark) fragment.bookmarks.get(position);
        if(fragment.adapter != null &&
                fragment.adapter.getViewMode() == RecipeBookmarkListAdapter.ViewMode.DELETE) {

            // The row leaves the list and the empty view is refreshed before the request is sent.
            // The server's reply is ignored and errors are only logged, so the local list does not
            // wait for the server.
            fragment.bookmarks.remove(position);
            fragment.adapter.notifyDataSetChanged();
            fragment.updateEmptyView();

            ApiClient.INSTANCE.deleteRecipeBookmark(
                    fragment.getTag(),
                    new IgnoreResponseListener<>(),
                    new ErrorLogListener(),
                    bookmark);

        } else if(fragment.listener != null) {
            fragment.listener.onBookmarkSelected((RecipeBookmark) fragment.bookmarks.get(position));
        }
    }
}
