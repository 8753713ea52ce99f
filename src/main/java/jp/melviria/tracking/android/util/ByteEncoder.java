/*
 * Stateless helper over android.util.Base64; NO_WRAP keeps the standard alphabet and padding and
 * only drops the line breaks.
 */
package jp.melviria.tracking.android.util;

import android.util.Base64;

/** バイト列の文字列変換 */
public final class ByteEncoder {

	/**
	 * Base64 text of the bytes on one line, as the tracking parameters carry it.
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
