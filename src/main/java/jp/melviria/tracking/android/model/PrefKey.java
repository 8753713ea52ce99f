/*
 * Keys for settings that are read from the shared preferences file first and from manifest
 * meta-data second. Each key is the ConfigKey.metaData prefix followed by the constant's suffix,
 * so changing that prefix renames every key.
 */
package jp.melviria.tracking.android.model;

import jp.melviria.tracking.android.config.ConfigKey;

public enum PrefKey {

	RedirectUrl("_REDIRECT_URL"),

	AccessCode("_ACCESS_CODE"),
	Log("_LOG"),
	referrer("_REFERRER"),
	blowser("_BROWSER"),
	deviceId("_DEVICE_ID"),
	hash("_DEVICE_ID_HASH"),

	alertTitle("_ALERT_TITLE"),
	alertDescription("_ALERT_DESCRIPTION"),
	alertDenySelection("_ALERT_DENY_MSG"),
	alertButtonClose("_ALERT_BUTTON_CLOSE"),
	alertButtonYes("_ALERT_BUTTON_YES"),
	alertButtonNo("_ALERT_BUTTON_NO"),
	EconomyMode("_ECONOMY_MODE");

	private String value = null;

	private PrefKey(String id) {
		value = ConfigKey.metaData.getValue() + id;
	}

	public final String getValue() {
		return value;
	}
}
