package com.peltanix.snapdish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SearchPagerAdapter extends FragmentPagerAdapter {
    SearchActivity activity;
    /**
     * The order of these titles must match the order of the activity's fragments array.
     */
    private final int[] titleIds = {R.string.recipes, R.string.dishes, R.string.users};

    public SearchPagerAdapter(SearchActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments[position];
    }

    @Override
    public int getCount() {
        // This must not exceed the lengths of titleIds and activity.fragments, or getItem and
        // getPageTitle go out of bounds.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(titleIds[position]);
    }
}
