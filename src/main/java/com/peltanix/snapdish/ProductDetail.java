/*
 * onCreate checks for a product id, then places a single ProductDetailFragment in the body
 * container. The fragment receives every intent extra as its arguments and handles all loading and
 * drawing.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

/**
 * Hosts the page of one product; the fragment gets the intent extras, PRODUCT_ID among them.
 */
public class ProductDetail extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a product id there is nothing to show, so the screen fails early.
        if (this.getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_ID") == null) {
            // The extra's key is passed as the message. On this path the layout is never set and
            // no fragment is added.
            failMissingParameter("com.peltanix.snapdish.PRODUCT_ID");
        } else {
            setContentView(R.layout.body_with_surface);
            setTitle(R.string.used_it);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.body, createFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    protected ProductDetailFragment createFragment() {
        ProductDetailFragment fragment = new ProductDetailFragment();
        // The whole extras bundle is passed on, so anything else the caller put in the intent also
        // reaches the fragment.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
