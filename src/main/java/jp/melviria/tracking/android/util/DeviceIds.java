/*
 * Produces the device identifier, choosing its source from the deviceId setting. getIdType maps
 * that setting to an IdType and falls back to imei for null or unknown names. getDeviceIdOfType
 * then calls one reader per type. Each reader MD5-hashes its raw value when the hash setting is
 * on, which is the default.
 */
package jp.melviria.tracking.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.model.PrefKey;

public final class DeviceIds {

	public static String getDeviceId(Context context) {

		IdType idType = getIdType(context);
		return getDeviceIdOfType(context, idType);

	}

	public static String getDeviceIdOfType(Context context, IdType idType) {
		// all has no reader of its own and gives the IMEI, as does a null or unmatched type.
		return IdType.imei.equals(idType) ? getImei(context) :
			   IdType.all.equals(idType) ? getImei(context) :
			   IdType.uuid.equals(idType) ? getUuid(context) :
			   IdType.androidId.equals(idType) ? getAndroidId(context) :
			   IdType.macAddress.equals(idType) ? getMacAddress2(context) :
			   IdType.odin.equals(idType) ? getOdin(context) :
			   getImei(context);
	}

//	---------------------- 端末のデバイスIDを取得するメソッド -----------------------

	private static String getImei(Context context) {

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm != null ? tm.getDeviceId() : null;
		// A missing, empty or single-zero IMEI becomes the fifteen-zero placeholder, so the value
		// is never null before hashing.
		if (imei == null || imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0")) {
			imei = "000000000000000";
		}

		return isHashEnabled(context) ? Hashing.md5(imei) : imei;
	}

	private static String getUuid(Context context) {

		SharedPreferences preferences = Prefs.getPreferences(context);
		// The UUID is generated on the first call and saved under the key uuid, the constant's
		// name, so later calls return the same stored value.
		String uuid = preferences.getString(IdType.uuid.name(), null);
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString();
			preferences.edit().putString(IdType.uuid.name(), uuid).commit();
		}

		return isHashEnabled(context) ? Hashing.md5(uuid) : uuid;
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Hashing.md5 returns null for a null or empty ID, so an absent ID is still null after
		// hashing.
		return isHashEnabled(context) ? Hashing.md5(androidId) : androidId;
	}

	private static String getMacAddress2(Context context) {

		String macAddress = null;
		try {
			// WIFIのMACアドレスを取得し、MD5化する。
			// WI-FIがオフの場合、MACアドレスは取得できない。

			// WI-FI OFFの場合、一度WiFIをONにしてMacを取得
			// WI-FIのMACアドレスを取得し、MD5化する。
			WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();
			macAddress = wInfo.getMacAddress();
			// Wi-Fi is switched on and polled only when no address can be read; the Wi-Fi state
			// found here decides whether it is switched back off afterwards.
			if(macAddress == null) {
				// WIFIをONにしてMac取得
				//WI-FI ON（元がfalseの場合のみ）
				boolean wifiAtOnceEnabled = wManager.isWifiEnabled();
				if(!wifiAtOnceEnabled){
					wManager.setWifiEnabled(true);
				}
					// リトライ2秒×10回
					for (int i = 0 ; (i < 10) && (macAddress == null) ; i++) {
						wInfo = wManager.getConnectionInfo();
						macAddress = wInfo.getMacAddress();
						Thread.sleep(2000);
				}

					//WI-FI OFF（元がtureの場合は何もしない）
				if(!wifiAtOnceEnabled){
					// Waits ten more seconds before turning Wi-Fi back off, and only when this
					// method turned it on.
					Thread.sleep(10000);
					wManager.setWifiEnabled(false);
				}
			}

			// macアドレスが取得できたらハッシュ化
			if(isHashEnabled(context)) {
				// md5 returns null when no address was found, so the result can be null.
				macAddress = Hashing.md5(macAddress);
			}
		} catch (InterruptedException e) {
			// An interrupt during any of the sleeps makes the method return null.
			Logger2.error(ConfigKey.name.getValue(), "割り込みが発生しました", e);
			macAddress = null;
		}

		return macAddress;
	}

	private static String getOdin(Context context) {
		// Only one branch runs, so the MAC is read once. With hashing on, getMacAddress2 has
		// already MD5-hashed it, so the result is md5(sha(md5(mac))); with hashing off it is
		// sha(mac).
		return isHashEnabled(context) ? Hashing.md5(Hashing.sha(getMacAddress2(context))) : Hashing.sha(getMacAddress2(context));
	}

	public static IdType getIdType(Context context) {

		String typeName = Prefs.getPrefString(context, PrefKey.deviceId);
		// The setting is compared with constant names ignoring case, so UUID, AndroidID and other
		// getValue strings also match their constants.
		return typeName == null ? IdType.imei :
			   IdType.uuid.name().equalsIgnoreCase(typeName) ? IdType.uuid :
			   IdType.androidId.name().equalsIgnoreCase(typeName) ? IdType.androidId :
			   IdType.macAddress.name().equalsIgnoreCase(typeName) ? IdType.macAddress :
			   IdType.odin.name().equalsIgnoreCase(typeName) ? IdType.odin :
			   IdType.all.name().equalsIgnoreCase(typeName) ? IdType.all :
			   IdType.imei;
	}

	public static boolean isHashEnabled(Context context) {
		// Defaults to true when neither the preferences file nor the meta-data sets the hash key.
		return Prefs.getPrefBoolean(context, PrefKey.hash, true);
	}
}
