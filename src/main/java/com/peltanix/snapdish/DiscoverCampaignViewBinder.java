/*
 * Fills one row of the discover campaign list. It resizes the icon, shows the campaign title in
 * the large name field and its meta message in the small one, and swaps the row background when
 * the campaign is featured and the viewedCampaigns preferences hold no true flag under its title.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

/**
 * Shapes a campaign card: a square icon, title, message, and a highlight for featured campaigns
 * not yet seen.
 */
class DiscoverCampaignViewBinder implements PromotionBinder
{
    final DiscoverCampaignListener owner;

    DiscoverCampaignViewBinder(DiscoverCampaignListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void bind(View layout, Promotion promotion)
    {
        // square campaign icon
        ImageView image1 = (ImageView) layout.findViewById(R.id.image_icon);

        // dpToPx converts 55dp to pixels for this screen's density, so the icon has the same
        // physical size on every device.
        image1.getLayoutParams().width = App.dpToPx(55);
        // The height copies the width, so the icon stays square at 55dp.
        image1.getLayoutParams().height = image1.getLayoutParams().width;

        TextView textName1 = (TextView) layout.findViewById(R.id.text_big_name);
        textName1.setVisibility(View.VISIBLE);
        textName1.setText(promotion.getTitle());

        TextView textDesc1 = (TextView) layout.findViewById(R.id.text_name);
        textDesc1.setText(promotion.getMeta().getMessage());

        // highlight featured campaigns that have not been viewed yet
        SharedPreferences prefs = App.getInstance().getSharedPreferences("viewedCampaigns", Context.MODE_PRIVATE);
        // The viewed flag is keyed by campaign title, so two campaigns sharing a title share one
        // flag. This preference file is the same one the Dishes banner reads.
        if (promotion.isFeatured() && !prefs.getBoolean(promotion.getTitle(), false)) {
            // A missing flag reads as false, so a featured campaign stays highlighted until a true
            // value is stored under its title.
            layout.setBackgroundResource(R.drawable.box_highlighted);
        }
    }
}
