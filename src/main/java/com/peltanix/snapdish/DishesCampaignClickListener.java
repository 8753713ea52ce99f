/*
 * Starts PromotionActivity for a campaign from the dish feed, using the campaign id in the tapped
 * view's tag and the adapter's fragment as both context source and launcher.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Opens the campaign promotion page whose id is the clicked view's tag. The tag must be a String,
 * or the cast throws.
 */
class DishesCampaignClickListener implements View.OnClickListener {
  final DishAdapter adapter;

  DishesCampaignClickListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    String id = (String) v.getTag();
    Intent intent = new Intent(adapter.fragment.getActivity(), PromotionActivity.class);
    // Only TYPE and ID are sent; no TITLE extra goes with this launch.
    intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CAMPAIGN);
    intent.putExtra("com.peltanix.snapdish.ID", id);
    adapter.fragment.startActivity(intent);
  }
}
