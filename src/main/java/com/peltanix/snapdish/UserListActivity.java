/*
 * Base for activities that show one list fragment, supplied by the subclass, inside the R.id.body
 * container. The title comes from the Intent's EXTRA_TITLE when present, otherwise it is the
 * default users title, and subclasses may change the layout.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

public abstract class UserListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        applyTitle();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is swapped in with replace, so each onCreate puts a fresh createFragment()
        // result into the body container.
        transaction.replace(R.id.body, createFragment());
        transaction.commit();
    }

    protected void applyTitle() {
        // Falls back to the default title when there is no Intent or no EXTRA_TITLE.
        if (getIntent() != null && getIntent().hasExtra(Intent.EXTRA_TITLE)) {
            setActionBarTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        } else {
            setTitle(R.string.users);
        }
    }

    protected int getLayoutId() {
        return R.layout.userlist;
    }

    protected abstract BaseListFragment createFragment();
}
