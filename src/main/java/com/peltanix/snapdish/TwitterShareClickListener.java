/*
 * Shares the captured dish through ShareHelper's Twitter path. It then appends Twitter to the
 * shared-network list, saves that list comma-joined under the dish id, and logs a share_nudged
 * social event with Twitter's slug.
 */
package com.peltanix.snapdish;

import android.text.TextUtils;
import android.view.View;

import com.peltanix.snapdish.libs.ShareHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.SocialService;

import java.util.List;

class TwitterShareClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final ShareHelper shareHelper;
	final List sharedNetworks;
	final Dish dish;
	TwitterShareClickListener(DishAdapter adapter, ShareHelper shareHelper, List sharedNetworks, Dish dish) {
		this.adapter = adapter;
		this.shareHelper = shareHelper;
		this.sharedNetworks = sharedNetworks;
		this.dish = dish;
	}

	@Override
	public void onClick(View view) {
		shareHelper.shareTo(adapter.fragment.getActivity(), SocialService.TWITTER);
		// The name is appended before the join, so the saved string already includes this share.
		sharedNetworks.add(SocialService.TWITTER.getParamName());
		App.getInstance().putListValue(dish.getId(), TextUtils.join(",", sharedNetworks));

		Tracking.trackEvent(adapter.fragment.getActivity(), Tracking.TrackEventType.SOCIAL, "share_nudged", SocialService.TWITTER.getSlug());
	}
}
