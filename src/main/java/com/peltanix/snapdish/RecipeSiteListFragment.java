/*
 * The site list loads once the view exists, into a list the adapter shares with
 * RecipeSitesListener, which fills it. Row taps go through RecipeSiteItemClickListener, and search
 * box events go through this class and two listener classes. All of them end in search, which
 * appends the typed keyword to the site URL and starts RecipeBrowser from the host activity. Its
 * result therefore reaches that activity's onActivityResult, not this fragment. Submitted keywords
 * are also stored as recent suggestions.
 */
package com.peltanix.snapdish;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.RecipeSite;
import com.peltanix.snapdish.ui.adapter.RecipeSiteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe sites to search. The keyword is typed in the action bar's search box (with recent
 * keywords as suggestions); tapping a site opens its search for that keyword in RecipeBrowser, whose
 * accepted page the host activity returns.
 */
public class RecipeSiteListFragment extends ListFragment implements SearchView.OnQueryTextListener {

    /**
     * Changed in place and never replaced, so the adapter always sees the current contents.
     */
    List<RecipeSite> sites = new ArrayList<RecipeSite>();
    RecipeSiteAdapter adapter;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and no search box appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recipe_site_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built over sites, which stays empty until the request below answers.
        adapter = new RecipeSiteAdapter(getActivity(), sites);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new RecipeSiteItemClickListener(this));

        // Requested anew each time the view is created; the response is written into sites by
        // RecipeSitesListener.
        ApiClient.INSTANCE.getRecipeSites(getTag(), new RecipeSitesListener(this), new ErrorLogListener(), false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            // searchView stays null when the menu has no search item, and search then uses an
            // empty keyword.
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // Suggestions come from the recent keywords; without searchable info there are none.
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // The searchable info is looked up for RecipeBySite, the host activity.
            searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(new ComponentName(getActivity(), RecipeBySite.class)) : null);
            searchView.setQueryHint(getString(R.string.recipe_search_hint));
            searchView.setOnQueryTextListener(this);
            searchView.setOnSuggestionListener(new RecipeSiteSuggestionListener(this, searchView));
            searchView.setOnCloseListener(new RecipeSiteSearchListener(this));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The keyword stays in the box until a site is tapped; with a single site that site is
        // searched at once.
        if (getActivity() != null) {
            // Stored under the same provider authority SearchActivity uses, so both search boxes
            // share one history.
            new SearchRecentSuggestions(getActivity(), "com.peltanix.snapdish.SuggestionProvider", 1).saveRecentQuery(query, null);
            Utils.hideKeyboard(getActivity());
        }
        if (sites.size() == 1) {
            search(sites.get(0).getUrl());
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling, such as showing
        // suggestions.
        return false;
    }

    /**
     * A site's address ends where its search keyword goes, so the encoded keyword is appended
     * (with no keyword the site's search page opens as it is).
     */
    void search(String url) {
        // Nothing starts without a site URL or while the fragment is detached.
        if (url == null || getActivity() == null) return;

        // With no search box the keyword is empty, and the bare site URL is opened.
        String keyword = searchView != null ? searchView.getQuery().toString().trim() : "";
        Intent intent = new Intent(getActivity(), RecipeBrowser.class);
        // Uri.encode escapes the keyword, so a site URL ending in "q=" and the keyword "miso soup"
        // give "...q=miso%20soup".
        intent.putExtra("com.peltanix.snapdish.URL", url + Uri.encode(keyword));
        // Started through the activity rather than the fragment, so RecipeBySite.onActivityResult
        // receives REQUEST_BROWSER unchanged.
        getActivity().startActivityForResult(intent, RecipeBySite.REQUEST_BROWSER);
    }
}
