/*
 * Receives the title and value of the item picked in SimpleChoiceFragment.
 */
package com.peltanix.snapdish.ui.settings;

public interface ChoiceCallback {
	public void onChoiceSelected(String title, Object value);
}
