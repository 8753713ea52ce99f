/*
 * Sends a tap on a discover promotion row to PromotionActivity, taking the id, promotion type and
 * title from the Promotion in the view's tag, so one listener serves every kind of promotion in
 * the list.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Opens the promotion stored in the clicked view's tag.
 */
class DiscoverPromotionClickListener implements View.OnClickListener
{
    final FragmentDiscover owner;

    DiscoverPromotionClickListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The view's tag must be a Promotion; otherwise this cast throws.
        Promotion item = (Promotion) v.getTag();
        Intent intent = new Intent(owner.getActivity(), PromotionActivity.class);
        // PromotionActivity reads these exact extra keys.
        intent.putExtra("com.peltanix.snapdish.ID", item.getId());
        // The type comes from the promotion itself rather than a fixed CAMPAIGN or CUISINE value.
        intent.putExtra("com.peltanix.snapdish.TYPE", item.getPromoType());
        intent.putExtra("com.peltanix.snapdish.TITLE", item.getTitle());
        owner.startActivity(intent);
    }
}
