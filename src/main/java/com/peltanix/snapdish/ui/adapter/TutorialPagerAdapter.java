/*
 * Supplies a fixed four-page tutorial to a ViewPager. Each page is inflated on demand with the
 * activity's inflater, filled from the three arrays at the same index, added to the container and
 * returned as its own key. destroyItem removes that same view, and isViewFromObject compares by
 * identity because the key is the view.
 */
package com.peltanix.snapdish.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;

/**
 * Pages of the tutorial shown by Welcome and Tutorial: one picture, a title and a short text
 * each (R.layout.zzz_tutorial_page).
 */
public class TutorialPagerAdapter extends PagerAdapter {

    /**
     * The three arrays run in parallel: index i of each belongs to page i, so adding a page means
     * adding an entry to all three.
     */
    private static final int[] PAGE_IMAGES = {
            R.drawable.logo_camera,
            R.drawable.icon_yummy_act,
            R.drawable.icon_dishes_resnap_active,
            R.drawable.menu_icon_discover_on
    };
    private static final int[] PAGE_TITLES = {
            R.string.tutorial_snap_title,
            R.string.tutorial_yummy_title,
            R.string.tutorial_resnap_title,
            R.string.tutorial_discover_title
    };
    private static final int[] PAGE_TEXTS = {
            R.string.tutorial_snap_text,
            R.string.tutorial_yummy_text,
            R.string.tutorial_resnap_text,
            R.string.tutorial_discover_text
    };

    private final Activity activity;

    public TutorialPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows PAGE_TITLES, so the other two arrays must be at least as long or
        // instantiateItem throws on the last pages.
        return PAGE_TITLES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated unattached and added explicitly, so the pager decides when it joins
        // the container.
        View page = activity.getLayoutInflater().inflate(R.layout.zzz_tutorial_page, container, false);
        ((ImageView) page.findViewById(R.id.image_icon)).setImageResource(PAGE_IMAGES[position]);
        ((TextView) page.findViewById(R.id.title)).setText(PAGE_TITLES[position]);
        ((TextView) page.findViewById(R.id.subtitle)).setText(PAGE_TEXTS[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
