/*
 * Two-state status; FirstOpenTracker checks whether the app's browser status is active.
 */
package jp.melviria.tracking.android.model;

public enum SdkStatus {
	active,
	inactive
}
