/*
 * Action names passed with an event when a tracking request is built.
 */
package jp.melviria.tracking.android.model;

public enum ActionType {
	start,
	custom,
	courseAdd,
	courseChange,
	courseRemove,
	itemOrder
}
