/*
 * Event kinds for tracking requests; BaseTracker sends virgin and referrer.
 */
package jp.melviria.tracking.android.model;

public enum EventType {
	track,
	event,
	virgin,
	course,
	information,
	status,
	order, referrer
}
