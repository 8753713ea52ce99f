/*
 * Shows an attention banner on the dishes screen for a featured promotion that has not been marked
 * viewed. Viewed state is read from the private viewedCampaigns preferences, keyed by promotion
 * title with false as the default, so a title never stored counts as unviewed. The banner shows
 * the promotion's title, description and optional subtitle in their own colours, plus an icon. Its
 * close button gets a PromotionDismissListener and the banner itself a PromotionOpenListener, both
 * bound to the same promotion.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.FeaturedInfo;
import com.peltanix.snapdish.model.Promotion;

import java.util.List;

class DishesPromotionListener implements Response.Listener<List<Promotion>>
{
    final FragmentDishes owner;

    DishesPromotionListener(FragmentDishes owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<Promotion> promotions)
    {
        // Only destruction and the view are checked, since this code reads nothing else from the
        // fragment.
        if (owner.destroyed || owner.getView() == null) {
            return;
        }

        SharedPreferences prefs = App.getInstance()
                .getSharedPreferences("viewedCampaigns",
                                      Context.MODE_PRIVATE);
        // only the first featured promotion is considered
        for (Promotion promo : promotions) {
            // Promotions that are not featured are skipped without ending the loop.
            if (!promo.isFeatured()) {
                continue;
            }
            // The first featured promotion decides the outcome. If it is already viewed, the loop
            // stops with no banner even when a later featured one is unviewed: the list plain A,
            // viewed featured B, unviewed featured C shows nothing.
            if (prefs.getBoolean(promo.getTitle(), false)) {
                break;
            }
            FeaturedInfo featuredInfo = promo.getFeaturedInfo();
            RelativeLayout attentionLayout = (RelativeLayout) owner.getView()
                    .findViewById(R.id.layout_attention);
            attentionLayout.setVisibility(View.VISIBLE);

            TextView captionView1 = (TextView) attentionLayout.findViewById(R.id.text_caption1);
            captionView1.setText(featuredInfo.getTitle().toString());
            captionView1.setTextColor(featuredInfo.getTitle().getRGBColor());

            ImageView imageView = (ImageView) attentionLayout
                    .findViewById(R.id.image_attention_icon);
            // The icon is requested at 64 dp, converted to pixels for this device.
            ImageManager.load(ApiClient.UrlType.ICON,
                              featuredInfo.getImageUrl(),
                              imageView,
                              App.dpToPx(64));

            TextView descView = (TextView) attentionLayout.findViewById(R.id.text_description);
            descView.setText(featuredInfo.getDescription().toString());
            descView.setTextColor(featuredInfo.getDescription().getRGBColor());

            TextView subtitleView;
            // An empty subtitle leaves caption2 as the layout defines it; only a non-empty
            // subtitle is made visible and filled in.
            if (!"".equals(featuredInfo.getSubtitle().toString())) {
                subtitleView = (TextView) attentionLayout.findViewById(R.id.text_caption2);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(featuredInfo.getSubtitle().toString());
                subtitleView.setTextColor(featuredInfo.getSubtitle().getRGBColor());
            }

            View closeImgView = attentionLayout.findViewById(R.id.image_attention_close);
            closeImgView.setOnClickListener(new PromotionDismissListener(this, promo));

            attentionLayout.setOnClickListener(new PromotionOpenListener(this, promo));
            // Once one banner is set up the loop ends, so at most one promotion is shown.
            break;
        }
    }
}
