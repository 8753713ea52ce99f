/*
 * Shares the dish carried as the clicked view's tag to Facebook. It builds a link share from the
 * dish title, its detail-image URL and its short URL, and shows it in the SDK ShareDialog when
 * that dialog can display link content. Otherwise it falls back to ShareHelper's Facebook path.
 * Either way it appends Facebook to the shared-network list, stores that list comma-joined under
 * the dish id, and logs a share_nudged social event.
 */
package com.peltanix.snapdish;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ShareHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.SocialService;

import java.util.List;

class FacebookShareClickListener implements View.OnClickListener {

	final DishAdapter adapter;
	final ShareHelper shareHelper;
	final List sharedNetworks;
	FacebookShareClickListener(DishAdapter adapter, ShareHelper shareHelper, List sharedNetworks) {
		this.adapter = adapter;
		this.shareHelper = shareHelper;
		this.sharedNetworks = sharedNetworks;
	}

	@Override
	public void onClick(View view) {
		Dish dish = (Dish) view.getTag();
		ShareDialog shareDialog = new ShareDialog(adapter.fragment);
		// The result callback is registered on the fragment's callback manager before the dialog
		// can be shown, so a share result has a listener waiting for it.
		shareDialog.registerCallback(adapter.fragment.callbackManager, new FacebookShareNudgeCallback(this));
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(dish.getTitle())
				.setImageUrl(Uri.parse(ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE, dish.getId(), "999")))
				.setContentUrl(Uri.parse(dish.getShortUrl(true)))
				.build();
			shareDialog.show(content);
		} else {
			shareHelper.shareTo(adapter.fragment.getActivity(), SocialService.FACEBOOK);
		}
		// The name is appended before the join, so the stored string already includes this share;
		// for example, a list holding one earlier network is saved as two comma-separated names.
		sharedNetworks.add(SocialService.FACEBOOK.getParamName());
		App.getInstance().putListValue(dish.getId(), TextUtils.join(",", sharedNetworks));

		Tracking.trackEvent(adapter.fragment.getActivity(), Tracking.TrackEventType.SOCIAL, "share_nudged", SocialService.FACEBOOK.getSlug());
	}

}
