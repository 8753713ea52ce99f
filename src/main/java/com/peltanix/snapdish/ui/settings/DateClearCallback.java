/*
 * Notified when the date picker's neutral button asks to clear the date.
 */
package com.peltanix.snapdish.ui.settings;

public interface DateClearCallback {
	public void onClearRequested();
}
