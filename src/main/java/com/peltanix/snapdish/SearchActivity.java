/*
 * Builds its three result fragments on each creation and hands them to SearchPagerAdapter through
 * the fragments array. Every ACTION_SEARCH intent, whether at launch or later through onNewIntent,
 * replaces the stored query and pushes it to all three fragments. The stored query also fills the
 * menu's search box when the menu is built.
 */
package com.peltanix.snapdish;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.peltanix.snapdish.api.DishType;

/**
 * Search results in three tabs: recipes, dishes and users. Started with ACTION_SEARCH and the
 * query in SearchManager.QUERY (from a search box or a hashtag link); each new query is saved to
 * the recent suggestions and passed to every tab.
 */
public class SearchActivity extends BaseActivity {

	/**
	 * In the order of SearchPagerAdapter's titles.
	 */
	Fragment[] fragments;

	private ViewPager viewPager;
	/**
	 * The last query handled, kept for filling the search box in onCreateOptionsMenu.
	 */
	private String query;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		// Each entry must be a SearchFragment, since handleIntent casts every one to it.
		fragments = new Fragment[] {
				new SearchDishesFragment(DishType.RECIPES),
				new SearchDishesFragment(DishType.DISHES),
				new SearchUsersFragment()
		};

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new SearchPagerAdapter(this, getSupportFragmentManager()));

		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls see this search, not the one that first started
		// the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Intents with any other action leave the query and the tabs as they were.
		if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			// A link without a keyword gives no query; the tabs then show the empty-query prompt.
			if (query == null) {
				query = "";
			}

			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					"com.peltanix.snapdish.SuggestionProvider", 1);
			// Stored under the same authority as RecipeSiteListFragment's keywords, so both share
			// suggestions; an empty query from a keywordless link is stored too.
			suggestions.saveRecentQuery(query, null);

			for (Fragment fragment : fragments) {
				((SearchFragment<?>) fragment).setQuery(query);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);

		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		if (searchMenuItem != null) {
			MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

			// The search box stays open here and shows the current query; submitting it starts
			// this activity again with the new query.
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)) : null);
			// Refinement lets a suggestion be copied into the box for editing instead of being
			// submitted at once.
			searchView.setQueryRefinementEnabled(true);
			searchView.setIconifiedByDefault(false);
			searchView.setOnCloseListener(new SearchActivityQueryListener(this));
			searchView.setOnSuggestionListener(new SearchActivitySuggestionListener(this, searchView));
			// false only fills the box; submitting here would start the search over.
			searchView.setQuery(query, false);
		}

		return super.inflateMenu(menu, R.menu.home);
	}
}
