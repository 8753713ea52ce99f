/*
 * Fills one campaign row. It hides the arrow and shows a check mark only when the activity's count
 * is above one; the check image depends on whether the promotion's title is in selectedCuisines.
 * It also forces a square icon and shows the title and the description.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

class CampaignViewBinder implements PromotionBinder {
	final CampaignListener campaignListener;

	CampaignViewBinder(CampaignListener campaignListener) {
		this.campaignListener = campaignListener;
	}

	@Override
	public void bind(View view, Promotion p) {
		view.findViewById(R.id.arrow).setVisibility(View.GONE);
		if (campaignListener.activity.count > 1) {
			view.findViewById(R.id.image_check).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.image_check)).setImageResource(
					campaignListener.activity.selectedCuisines.contains(p.getTitle())
							? R.drawable.check_on : R.drawable.check_off);
		} else {
			view.findViewById(R.id.image_check).setVisibility(View.GONE);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
		icon.getLayoutParams().width = App.dpToPx(55);
		// The height copies the width that was just set, so the icon stays square at whatever
		// pixel size dpToPx(55) returns.
		icon.getLayoutParams().height = icon.getLayoutParams().width;
		TextView bigName = (TextView) view.findViewById(R.id.text_big_name);
		bigName.setVisibility(View.VISIBLE);
		bigName.setText(p.getTitle());
		((TextView) view.findViewById(R.id.text_name)).setText(p.getMeta().getDescription());
	}
}
