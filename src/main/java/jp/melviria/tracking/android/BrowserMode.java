/*
 * Values accepted for the browser setting, matched by exact constant name.
 */
package jp.melviria.tracking.android;

public enum BrowserMode {
	referrer,
	activity,
	activityAndForce
}
