/*
 * Renders fetched theme promotions into the Discover screen's theme group through
 * DishCardRenderer, sharing the fragment's adapter.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class DiscoverThemesListener implements Response.Listener<List<Promotion>>
{
    final FragmentDiscover owner;

    DiscoverThemesListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<Promotion> promotions)
    {
        // A response can arrive after teardown, so nothing is touched once the fragment is
        // detached, has lost its view or is destroyed.
        if (owner.getActivity() == null || owner.getView() == null || owner.destroyed) { return; }
        owner.hideActivityRefreshing();

        Logger2.logDebug(BaseFragment.logTag, "### success fetched " +
                (promotions != null ? promotions.size() : "MEH") + " themes");

        ViewGroup layout = (ViewGroup) owner.getView().findViewById(R.id.layout_theme_group);
        // Themes use R.drawable.icon_cuisine as the default icon and no binder, while campaigns
        // use ic_cmn_cuisine_tiny and a DiscoverCampaignViewBinder.
        DishCardRenderer.populatePromotions(owner.getActivity(),
                                            layout,
                                            R.id.layout_theme,
                                            R.drawable.icon_cuisine,
                                            promotions,
                                            false,
                                            owner.adapter,
                                            null);
    }
}
