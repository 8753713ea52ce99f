package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Handles a promotion tap; selection and terms load run only if onPromotionClicked returns true.
 */
class PromotionClickListener implements View.OnClickListener {

    final PromotionsListener listener;

    PromotionClickListener(PromotionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Promotion p = (Promotion) view.getTag();

        if (listener.activity.onPromotionClicked(p, view)) {

            listener.activity.onSelected(p, view);
            listener.activity.loadTermsOfService(p, view);

        }

    }

}
