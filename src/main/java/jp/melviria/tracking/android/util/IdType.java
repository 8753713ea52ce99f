/*
 * Sources for the device ID; DeviceIds matches settings against these constant names ignoring
 * case.
 */
package jp.melviria.tracking.android.util;

public enum IdType{

	all("All"),
	imei("IMEI"),
	uuid("UUID"),
	androidId("AndroidID"),
	macAddress("MacAddress"),
	odin("ODIN");

	private String value = null;

	private IdType(String value) {
		this.value = value;
	}

	public String getValue(){
		return this.value;
	}
}
