/*
 * Supplies the four top-level fragments of the Root pager. Each call for a position builds a fresh
 * fragment of that position's type, which the FragmentPagerAdapter base then manages through the
 * given fragment manager.
 */
package com.peltanix.snapdish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RootPagerAdapter extends FragmentPagerAdapter {
    Root root;

    public RootPagerAdapter(Root root, FragmentManager fm) {
        super(fm);
        this.root = root;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Positions 0 to 3 map to dishes, discover, notice and account. Any other position returns
        // null, so getCount must stay at 4 in step with these cases.
        switch (position) {
            case 0:
                fragment = new FragmentDishes();
                break;
            case 1:
                fragment = new FragmentDiscover();
                break;
            case 2:
                fragment = new FragmentNotice();
                break;
            case 3:
                fragment = new FragmentAccount();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
