package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Handles a promotion tap; selection and terms load run only if handlePromotionClick returns true.
 */
class PromotionClickListener implements View.OnClickListener {

    final PromotionsListener listener;

    PromotionClickListener(PromotionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Promotion p = (Promotion) view.getTag();

        if (listener.activity.handlePromotionClick(p, view)) {

            listener.activity.selectPromotion(p, view);
            listener.activity.loadTermsOfService(p, view);

        }

    }

}
