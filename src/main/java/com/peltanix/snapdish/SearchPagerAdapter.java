package com.peltanix.snapdish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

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
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restart the pager shows the fragments restored with the activity, not the new
        // ones getItem gives; the activity passes its queries to the ones shown.
        activity.fragments[position] = (Fragment) super.instantiateItem(container, position);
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
