/*
 * Fills CuisineActivity's serial group with the promotions returned by the API. If the activity is
 * not destroyed, it hides the refresh indicator, sets the group title from App.pendingAction and
 * has DishCardRenderer build the rows. PromotionClickListener and PromotionViewBinder are attached
 * to the rows, and both reach the activity through this listener.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class PromotionsListener implements Response.Listener<List<Promotion>> {

    final CuisineActivity activity;

    PromotionsListener(CuisineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<Promotion> response) {
        if (!activity.destroyed) {
            activity.hideRefreshing();
            // The response may be null. The log prints a placeholder instead of a size, and the
            // list is passed on to populatePromotions unchanged.
            Logger2.logDebug(BaseActivity.screenName, "### success fetched " + (response != null ? response.size() : "MEH") + " serial stories");

            ViewGroup cnning = (ViewGroup) activity.findViewById(R.id.layout_serial_group);
            ((TextView) cnning.findViewById(R.id.text_serial_title)).setText(App.pendingAction);

            DishCardRenderer.populatePromotions(activity, cnning, R.id.layout_serial, R.drawable.icon_cuisine, response, true, new PromotionClickListener(this), new PromotionViewBinder(this));

        }
    }
}
