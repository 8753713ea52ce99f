/*
 * Base for screens that show one dish list fragment in the body container. The title comes from
 * the intent's EXTRA_TITLE, or the default dishes string when it is absent. onCreate sets the
 * layout, title and hidden keyboard, then adds the fragment returned by the subclass's
 * createFragment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

public abstract class DishListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupTitle();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (shouldAddFragment()) {
            addFragment();
        }
    }

    protected void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, not add, so any fragment already in R.id.body is swapped out instead of
        // stacked.
        transaction.replace(R.id.body, createFragment());
        transaction.commit();
    }

    protected void setupTitle() {
        if (getIntent() != null && getIntent().hasExtra(Intent.EXTRA_TITLE)) {
            setActionBarTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        } else {
            setTitle(R.string.dishes);
        }
    }

    @Deprecated
    protected boolean shouldAddFragment() {
        return true;
    }

    /**
     * A subclass overriding this must still provide an R.id.body container for addFragment.
     */
    protected int getLayoutId() {
        return R.layout.body_with_surface;
    }

    protected abstract DishListFragment createFragment();
}
