/*
 * Fixed SDK constants: a log tag name, a domain, the meta-data key prefix and the preferences file
 * name.
 */
package jp.melviria.tracking.android.config;

public enum ConfigKey {
	name("Example SDK"),
	domain("a1.sdk.example"),
	metaData("ADSTORE_TRACKING"),
	preference("AdStoreTrackingSharedPreference");

	private String value = null;

	private ConfigKey(String id) {
		value = id;
	}

	public final String getValue() {
		return value;
	}
}
