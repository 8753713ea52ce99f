/*
 * Receives a row view together with its Promotion, and may change any part of that view.
 */
package com.peltanix.snapdish.ui;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Customises one promotion row after DishCardRenderer has filled it.
 */
public interface PromotionBinder {
    void bind(View view, Promotion promotion);
}
