/*
 * Gives the text form of a flag: true as on, false as off.
 */
package jp.melviria.tracking.android.util;

/** on/off操作ユーティリティ */
public final class OnOff {

	/** booleanをonまたはoffに変換 */
	public static String toOnOff(boolean value) {
		return value ? "on" : "off";
	}
}
