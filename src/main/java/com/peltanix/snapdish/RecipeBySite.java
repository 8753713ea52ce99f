/*
 * Hosts the bookmark and site list fragments in one container and switches between them with two
 * tab views. The "sitesShown" flag keeps the visible tab across recreation. A bookmark arrives
 * through onBookmarkSelected and ends the picker at once. A site search goes from
 * RecipeSiteListFragment to RecipeBrowser under REQUEST_BROWSER, and onActivityResult passes the
 * browser's result data on unchanged as this activity's own result.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.peltanix.snapdish.model.RecipeBookmark;

/**
 * Picks a recipe page on the web, from the user's bookmarks or by searching a recipe site (each
 * list in its own tab). Returns RESULT_OK with the page's URL and TITLE: a picked bookmark at once,
 * a search result as RecipeBrowser hands it back.
 */
public class RecipeBySite extends BaseActivity implements RecipeBookmarkSelectListener {

    /**
     * Request code of RecipeBrowser, started by RecipeSiteListFragment through this activity.
     */
    static final int REQUEST_BROWSER = 1100;

    /**
     * Both fragments are always added and showTab only hides one and shows the other, so each
     * keeps its list and state while hidden.
     */
    private RecipeBookmarkListFragment bookmarkFragment;
    private RecipeSiteListFragment siteFragment;
    /**
     * Saved in onSaveInstanceState, so a recreated activity reopens on the same tab.
     */
    private boolean sitesShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recipe_by_site);
        setTitle(R.string.label_recipe_search);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored both fragments under these
        // tags; adding new ones again would stack duplicates in the container.
        bookmarkFragment = (RecipeBookmarkListFragment) fm.findFragmentByTag("bookmarks");
        siteFragment = (RecipeSiteListFragment) fm.findFragmentByTag("sites");
        // If either is missing, both are made anew and added, bookmarks first.
        if (bookmarkFragment == null || siteFragment == null) {
            bookmarkFragment = new RecipeBookmarkListFragment();
            siteFragment = new RecipeSiteListFragment();
            fm.beginTransaction()
                    .add(R.id.layout_recipe_lists, bookmarkFragment, "bookmarks")
                    .add(R.id.layout_recipe_lists, siteFragment, "sites")
                    .commit();
        }

        // Both tab views report to this activity's onClick.
        findViewById(R.id.tab_bookmarks).setOnClickListener(this);
        findViewById(R.id.tab_sites).setOnClickListener(this);

        // The bookmarks open first.
        showTab(savedInstanceState != null && savedInstanceState.getBoolean("sitesShown"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("sitesShown", sitesShown);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_bookmarks:
                showTab(false);
                break;
            case R.id.tab_sites:
                showTab(true);
                break;
            default:
                break;
        }
    }

    /**
     * Also runs from onCreate, so a fragment just added is hidden or shown before the first frame;
     * the two tab views' selected states always mirror each other.
     */
    private void showTab(boolean sites) {
        sitesShown = sites;
        findViewById(R.id.tab_bookmarks).setSelected(!sites);
        findViewById(R.id.tab_sites).setSelected(sites);
        if (sites) {
            getSupportFragmentManager().beginTransaction().hide(bookmarkFragment).show(siteFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(siteFragment).show(bookmarkFragment).commit();
        }
    }

    @Override
    public void onBookmarkSelected(RecipeBookmark bookmark) {
        Intent data = new Intent();
        data.putExtra("com.peltanix.snapdish.URL", bookmark.getUrl());
        data.putExtra("com.peltanix.snapdish.TITLE", bookmark.getTitle());
        // The same URL and TITLE keys as RecipeByUrl, so a caller reads both pickers the same way.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the fragments' own requests are routed to them by super.
        super.onActivityResult(requestCode, resultCode, data);

        // The page accepted in RecipeBrowser is this picker's result.
        if (requestCode == REQUEST_BROWSER && resultCode == RESULT_OK && data != null) {
            // The browser's own Intent is forwarded as it is; a cancelled browser leaves the
            // picker open on its current tab.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
