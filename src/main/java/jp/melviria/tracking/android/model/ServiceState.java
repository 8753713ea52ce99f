/*
 * Three-state lifecycle value: active, paused or stopped.
 */
package jp.melviria.tracking.android.model;

public enum ServiceState {
	active,
	pause,
	stop
}
