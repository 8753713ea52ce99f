package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.model.RecipeBookmark;
import com.peltanix.snapdish.ui.adapter.RecipeBookmarkListAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarked recipe pages. A tap reports the bookmark to the host (a
 * RecipeBookmarkSelectListener); the edit item switches to delete mode, where a tap removes the row;
 * the add button picks a page with RecipeBySite and bookmarks it.
 */
public class RecipeBookmarkListFragment extends ListFragment {

    List<RecipeBookmark> bookmarks = new ArrayList<RecipeBookmark>();
    RecipeBookmarkListAdapter adapter;
    RecipeBookmarkSelectListener listener;
    private View emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RecipeBookmarkSelectListener) {
            listener = (RecipeBookmarkSelectListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recipe_bookmark_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.text_empty);
        view.findViewById(R.id.button_add_bookmark).setOnClickListener(new RecipeBookmarkAddClickListener(this));

        adapter = new RecipeBookmarkListAdapter(getActivity(), bookmarks);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new RecipeBookmarkItemClickListener(this));

        // Bookmarks change from other screens too, so the cached list is not used.
        ApiClient.INSTANCE.getRecipeBookmarks(getTag(), new RecipeBookmarksListener(this), new ErrorLogListener(), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_edit, Menu.NONE,
                adapter != null && adapter.getViewMode() == RecipeBookmarkListAdapter.ViewMode.DELETE ? R.string.done : R.string.edit);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit && adapter != null) {
            boolean deleting = adapter.getViewMode() != RecipeBookmarkListAdapter.ViewMode.DELETE;
            adapter.setViewMode(deleting ? RecipeBookmarkListAdapter.ViewMode.DELETE : RecipeBookmarkListAdapter.ViewMode.NORMAL);
            item.setTitle(deleting ? R.string.done : R.string.edit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RecipeBySite: the page to bookmark
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            String url = data.getStringExtra("com.peltanix.snapdish.URL");
            if (url == null) return;

            RecipeBookmark bookmark = new RecipeBookmark(url, data.getStringExtra("com.peltanix.snapdish.TITLE"), Uri.parse(url).getHost());
            // Like the server, a page is bookmarked once, newest first.
            for (int i = bookmarks.size() - 1; i >= 0; i--) {
                if (url.equals(bookmarks.get(i).getUrl())) {
                    bookmarks.remove(i);
                }
            }
            bookmarks.add(0, bookmark);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateEmptyView();

            ApiClient.INSTANCE.addRecipeBookmark(getTag(), new IgnoreResponseListener<JSONObject>(), new ErrorLogListener(), bookmark);
        }
    }

    void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
