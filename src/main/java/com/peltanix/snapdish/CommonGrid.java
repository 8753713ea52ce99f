/*
 * Shows a grid of dishes whose content depends on the results type read from the intent. onCreate
 * reads the type and the optional user id before the base setup, which then asks shouldAddFragment
 * and createFragment. createFragment builds a DishListFragment with the filter set from
 * createFilters. After a filter pick, search records the type that is now shown and logs a screen
 * view. The title comes from the type, with the COUNT extra added when it is present.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.FilterConfiguration;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Dish grid for one DishResultsType, taken from the TYPE extra: a user's dishes, yummies, resnaps,
 * comments, cooked-it and used-it posts, home dishes, popular and recent dishes, the starred list,
 * the dishes cooked from a web recipe, or the own dishes a recipe can be credited to.
 */
public class CommonGrid extends DishListActivity {

    /**
     * This is null when the TYPE extra is missing; then no fragment is added and the generic
     * dishes title is used.
     */
    DishResultsType resultsType;
    /**
     * Set for the popular lists, whose filter changes are followed by the region tooltip.
     */
    boolean showFilterTooltip;

    /**
     * This comes from the optional USERID extra and is passed to the fragment as is, so it may be
     * null.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before super.onCreate, which builds the fragment from them.
        Intent intent = getIntent();
        resultsType = (DishResultsType) intent.getSerializableExtra("com.peltanix.snapdish.TYPE");
        userId = intent.getStringExtra("com.peltanix.snapdish.USERID");

        super.onCreate(savedInstanceState);

        if (resultsType == null) {
            failMissingParameter("com.peltanix.snapdish.TYPE");
        } else {
            Tracking.trackScreenView(this, "Grid type:" + resultsType.getName());
        }
    }

    @Override
    protected boolean shouldAddFragment() {
        // Without a results type there is no list to load.
        return resultsType != null;
    }

    @Override
    protected DishListFragment createFragment() {
        DishListFragment fragment = DishListFragment.newInstance(resultsType, createFilters(), userId);
        // The listener gets this activity so that filter picks can come back to search.
        fragment.setListener(new GridFilterListener(this));
        // Picking one of the own dishes opens it in the editor with the recipe to credit.
        if (resultsType == DishResultsType.COOKED_IT_CANDIDATES) {
            // The RECIPE extra read here is a string, although createFilters reads an int under
            // the same key for the DISH type.
            fragment.setItemClickListener(new DishEditClickListener(this,
                    getIntent().getStringExtra("com.peltanix.snapdish.RECIPE")));
        }
        return fragment;
    }

    /**
     * Popular lists filter by period, a user's dishes by genre (all, homemade, recipe; the RECIPE
     * or HANDMADE extra picks the first selection). The web cooked-it list has one fixed filter, the
     * recipe page address, so it shows no filter bar. Other types have no filters.
     */
    private FilterConfiguration createFilters() {
        Intent intent = getIntent();
        switch (resultsType) {
            case POPULAR:
            case POPULAR_RECIPES:
            case POPULAR_COOKEDIT:
                showFilterTooltip = true;
                return new FilterConfiguration(new UrlFilter[] { UrlFilter.DAILY, UrlFilter.WEEKLY, UrlFilter.MONTHLY });
            case DISH:
                // This is an index into the three filters below: 0 for all, 1 for homemade, 2 for
                // recipe. RECIPE is checked first, so RECIPE=1 together with HANDMADE=1 selects 2,
                // and any value other than 1 leaves 0.
                int selected = 0;
                if (intent.getIntExtra("com.peltanix.snapdish.RECIPE", 0) == 1) {
                    selected = 2;
                } else if (intent.getIntExtra("com.peltanix.snapdish.HANDMADE", 0) == 1) {
                    selected = 1;
                }
                return new FilterConfiguration(new UrlFilter[] { UrlFilter.ALL, UrlFilter.HOMEMADE, UrlFilter.RECIPE }, selected);
            case WEB_COOKED_IT:
                // The URL extra is passed as is, so a missing extra gives the filter a null value.
                return new FilterConfiguration(new UrlFilter[] {
                        new UrlFilter("url", intent.getStringExtra("com.peltanix.snapdish.URL"), UrlFilter.Type.QUERY) });
            default:
                // A null configuration leaves the fragment without filters.
                return null;
        }
    }

    /**
     * Called after the user picked a filter; the fragment has already reloaded its list with it.
     */
    void search(DishResultsType type, UrlFilter filter) {
        // Keeping resultsType up to date means later title lookups use the type that is now shown;
        // " filter:<value>" is added to the tracked name only when the filter and its value are
        // both non-null.
        resultsType = type;
        Tracking.trackScreenView(this, "Grid type:" + type.getName()
                + (filter != null && filter.getValue() != null ? " filter:" + filter.getValue() : ""));
    }

    @Override
    protected void setupTitle() {
        String title = getString(getTitleId());
        if (getIntent().hasExtra("com.peltanix.snapdish.COUNT")) {
            // The count is added with grouping separators, e.g. 12345 becomes " (12,345)".
            title += String.format(" (%,d)", getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0));
        }
        setActionBarTitle(title);
    }

    private int getTitleId() {
        // A switch on a null enum would throw a NullPointerException, so a missing type returns
        // the generic title first.
        if (resultsType == null) {
            return R.string.dishes;
        }
        switch (resultsType) {
            case POPULAR:
                return R.string.popular_dishes;
            case POPULAR_RECIPES:
                return R.string.popular_recipes;
            case POPULAR_COOKEDIT:
            // The web cooked-it list shares its title with the popular cooked-it list.
            case WEB_COOKED_IT:
                return R.string.cooked_it_title;
            case RECENT:
                return R.string.recent_dishes;
            case COOKED_IT:
                return R.string.cooked_it;
            case USED_IT:
                return R.string.used_it;
            case COMMENTED:
                return R.string.comments;
            case YUMMIED:
                return R.string.yummied;
            case YUMMIES_RECEIVED:
                return R.string.got_yummies;
            case RESNAPPED:
                return R.string.resnaps;
            case HOME:
                return R.string.home;
            case STARRED:
                return R.string.starred;
            default:
                return R.string.dishes;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }
}
