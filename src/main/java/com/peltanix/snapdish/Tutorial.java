/*
 * Shows the tutorial as swipeable pages with a circle page indicator. The pager's adapter is built
 * in onStart and released in onStop, so each return to the screen rebuilds the pages.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;

import com.viewpagerindicator.CirclePageIndicator;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.ui.FixedViewPager;
import com.peltanix.snapdish.ui.adapter.TutorialPagerAdapter;

public class Tutorial extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        setTitle(R.string.view_tutorial);
    }

    @Override
    public void onStart() {
        super.onStart();
        FixedViewPager pager = (FixedViewPager) findViewById(R.id.pager_tutorial);
        pager.setAdapter(new TutorialPagerAdapter(this));

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The page-change listener goes on the indicator because the indicator takes over the
        // pager's listener in setViewPager.
        indicator.setOnPageChangeListener(new TutorialPageListener(this, pager));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the pager that was set up in onStart.
        Utils.releaseViewById(this, R.id.pager_tutorial);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.home_help);
    }


}
