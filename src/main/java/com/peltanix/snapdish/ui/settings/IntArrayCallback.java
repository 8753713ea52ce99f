/*
 * Receives the picker values on OK, or null on the neutral button.
 */
package com.peltanix.snapdish.ui.settings;

public interface IntArrayCallback {
	public void onValuesSelected(int[] selected);
}
