/*
 * Gives single-choice behavior to the currency options. Every option is unchecked, then the tapped
 * CheckedTextView is checked, and its tag becomes the currency's selectedIndex.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * Listener for onclick tag for each of the currency
 */
class CurrencySelectListener implements View.OnClickListener {

    final Currency currency;
    
    CurrencySelectListener(final Currency currency) {
        this.currency = currency;
    }

    @Override
    public void onClick(View v) {
        currency.uncheckAll();
        ((CheckedTextView) v).setChecked(true);
        // The view's tag must be an Integer, or this cast throws.
        currency.selectedIndex = (Integer) v.getTag();    
    }
}
