/*
 * Hosts the news list fragment in the body container, keeps the soft keyboard hidden, and clears
 * the App.badgeNews counter as soon as the screen is created.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

public class NewsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_with_surface);
        setTitle(R.string.news);
        App.badgeNews = 0;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.body, NewsListFragment.newInstance());
        ft.commit();
    }
}
