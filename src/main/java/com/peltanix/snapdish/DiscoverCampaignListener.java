/*
 * Renders fetched campaign promotions into the Discover screen's campaign group, after checking
 * that the fragment is attached, alive and has a view. It stops the refresh indicator and logs the
 * count, or MEH for a null list. It then hands the cards to DishCardRenderer along with the
 * fragment's shared adapter and a DiscoverCampaignViewBinder.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class DiscoverCampaignListener implements Response.Listener<List<Promotion>>
{
    final FragmentDiscover owner;

    DiscoverCampaignListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<Promotion> promotions)
    {
        if (owner.getActivity() == null || owner.getView() == null || owner.destroyed) { return; }
        owner.hideActivityRefreshing();
        Logger2.logDebug(BaseFragment.logTag, "### success fetched " +
                (promotions != null ? promotions.size() : "MEH") + " campaigns");

        ViewGroup layout = (ViewGroup) owner.getView().findViewById(R.id.layout_campaign_group);

        // The cuisine icon is the default icon, and DiscoverCampaignViewBinder adjusts each card.
        DishCardRenderer.populatePromotions(owner.getActivity(),
                layout,
                R.id.layout_campaign,
                R.drawable.ic_cmn_cuisine_tiny,
                promotions,
                false,
                owner.adapter,
                new DiscoverCampaignViewBinder(this));
    }
}
