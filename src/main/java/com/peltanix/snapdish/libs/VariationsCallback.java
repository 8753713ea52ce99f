/*
 * Receives an A/B test result and copies two variables into the ABTesting object it was given.
 * onComplete casts the result to a VariationSet and hands it to applyVariations. That method reads
 * the design variant as an int defaulting to 1 and the resnap flag as a boolean defaulting to
 * false, then logs both.
 */
package com.peltanix.snapdish.libs;

import com.amazon.insights.InsightsCallback;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;

/**
 * Handles variations from Amazon A/B testing.
 *
 */
class VariationsCallback extends InsightsCallback {
	final ABTesting testing;
	
	VariationsCallback(ABTesting testing) {
		this.testing = testing;
	}
	
	@Override
	public void onComplete(Object retValue) {
		VariationSet set = (VariationSet) retValue;
		applyVariations(set);
	}

	/**
	 * Set variations data.
	 */
	public void applyVariations(VariationSet set) {
		Variation v = set.getVariation("Multipost_Design");
		testing.multipostDesignVariant = v.getVariableAsInt("multipostDesignVariant", 1);
		v = set.getVariation("Resnap button");
		testing.resnapAsMultiButton = v.getVariableAsBoolean("resnapAsMultiButton", false);
		Logger2.logInfo(ABTesting.TAG, "Got vars from Amazon: MPDesign:" + testing.multipostDesignVariant + " Resnap as Multi:" + testing.resnapAsMultiButton);
	}
}
