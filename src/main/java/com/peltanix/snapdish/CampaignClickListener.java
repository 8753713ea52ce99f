/*
 * Handles a tap on a campaign row. The tapped Promotion is read from the view's tag, and the
 * activity's handlePromotionClick decides whether the tap goes on. If any promotion in this
 * campaign list already has its title in the activity's selectedCuisines, a dialog refuses the
 * tap. Otherwise the promotion is selected and its terms are loaded.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

import java.util.Iterator;
import java.util.List;

class CampaignClickListener implements View.OnClickListener {
	final CampaignListener campaignListener;
	final List promotions;

	CampaignClickListener(CampaignListener campaignListener, List promotions) {
		this.campaignListener = campaignListener;
		this.promotions = promotions;
	}

	@Override
	public void onClick(View view) {
		Promotion p = (Promotion) view.getTag();
		if (campaignListener.activity.handlePromotionClick(p, view)) {
			// only one campaign may be selected at a time
			boolean selected = false;
			// Matching is by title across the whole list, so a tap on the campaign that is already
			// selected also reaches the dialog, unless handlePromotionClick rejected it first.
			for (Iterator i = promotions.iterator(); i.hasNext(); ) {
				Promotion sp = (Promotion) i.next();
				if (campaignListener.activity.selectedCuisines.contains(sp.getTitle())) {
					selected = true;
					break;
				}
			}

			if (selected) {
				String message = campaignListener.activity.getString(R.string.oops) + "\n";
				message += campaignListener.activity.getString(R.string.you_can_only_select_one_campaign);
				(new AlertDialog.Builder(campaignListener.activity)).setMessage(message).setCancelable(true)
						.setPositiveButton(R.string.yes, null).show();
				// Returning here leaves the current selection unchanged. The dialog's button has
				// no listener, so it only closes the dialog.
				return;
			} else {
				campaignListener.activity.selectPromotion(p, view);
				campaignListener.activity.loadTermsOfService(p, view);
				return;
			}
		}
	}
}
