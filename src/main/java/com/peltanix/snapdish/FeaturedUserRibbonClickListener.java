/*
 * Click handler on the featured-users screen that opens RibbonUserListActivity with no extras.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class FeaturedUserRibbonClickListener implements View.OnClickListener {

    final FeaturedUserActivity activity;

    FeaturedUserRibbonClickListener(FeaturedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, RibbonUserListActivity.class);

        this.activity.startActivity(intent);
    }

}
