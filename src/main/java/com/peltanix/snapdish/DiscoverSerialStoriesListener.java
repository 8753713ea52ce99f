/*
 * Renders fetched serial-story promotions into the Discover screen's serial group, after checking
 * that the fragment is attached, alive and has a view. It stops the refresh indicator, logs the
 * count (MEH for a null list) and fills the group through DishCardRenderer with the shared
 * adapter.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class DiscoverSerialStoriesListener implements Response.Listener<List<Promotion>>
{
    final FragmentDiscover owner;

    DiscoverSerialStoriesListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<Promotion> promotions)
    {
        if (owner.getActivity() == null || owner.getView() == null || owner.destroyed) { return; }
        owner.hideActivityRefreshing();

        Logger2.logDebug(BaseFragment.logTag, "### success fetched " +
                (promotions != null ? promotions.size() : "MEH") + " serial stories");

        // The group title comes from App.pendingAction, a shared static, so it shows whatever that
        // field holds when the response arrives.
        ViewGroup layout = (ViewGroup) owner.getView().findViewById(R.id.layout_serial_group);
        ((TextView) layout.findViewById(R.id.text_serial_title)).setText(App.pendingAction);

        // Unlike the campaign listener, this passes 0 where that one passes a default icon, and
        // null where it passes a view binder.
        DishCardRenderer.populatePromotions(owner.getActivity(),
                                            layout,
                                            R.id.layout_serial,
                                            0,
                                            promotions,
                                            false,
                                            owner.adapter,
                                            null);
    }
}
