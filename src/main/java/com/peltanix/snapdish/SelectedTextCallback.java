/*
 * Receives a piece of text once the user has selected it.
 */
package com.peltanix.snapdish;

public interface SelectedTextCallback {
    public void onTextSelected(String text);
}
