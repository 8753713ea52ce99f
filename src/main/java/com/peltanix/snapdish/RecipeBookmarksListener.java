package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.RecipeBookmark;

import java.util.List;

/**
 * Replaces the fragment's bookmarks with the loaded list, unless the fragment has left its activity.
 */
class RecipeBookmarksListener implements Response.Listener<List<RecipeBookmark>> {
    final RecipeBookmarkListFragment fragment;

    RecipeBookmarksListener(RecipeBookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<RecipeBookmark> response) {
        if (!fragment.isAdded()) return;

        fragment.bookmarks.clear();
        fragment.bookmarks.addAll(response);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyView();
    }
}
