/*
 * Turns a tap in the dish detail screen into a launch of PromotionActivity for a campaign, reading
 * the promotion from the view's tag and passing its id and title as extras, with the activity
 * serving as both context and launcher.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Opens the campaign promotion screen for the tapped view; only views whose tag is a Promotion
 * respond, other taps are ignored.
 */
class DetailCampaignClickListener implements View.OnClickListener {

	final DetailActivity activity;
	
	DetailCampaignClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The instanceof check also rejects a null tag, so views without a tag do nothing.
		if (v.getTag() instanceof Promotion) {
			Promotion promotion = (Promotion) v.getTag();
			Intent intent = new Intent(activity, PromotionActivity.class);
			// The receiving screen reads TYPE, ID and TITLE under these exact keys.
			intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CAMPAIGN);
			intent.putExtra("com.peltanix.snapdish.ID", promotion.getId());
			intent.putExtra("com.peltanix.snapdish.TITLE", promotion.getTitle());
			activity.startActivity(intent);
		}
	}

}
