/*
 * URL encoding and decoding through java.net.URLEncoder and URLDecoder, with UTF-8 as the default
 * charset. Null or empty input gives an empty string rather than null.
 */
package jp.melviria.tracking.android.util;

import java.io.UnsupportedEncodingException;

/** URL変換 */
public final class UrlCodec {

	public static String encode(String value) {
		return encode(value, "UTF-8");
	}

	public static String encode(String value, String charset) {
		try {
			// URLEncoder uses form encoding, so a space becomes + rather than %20.
			return value == null || value.length() == 0 ? "" : java.net.URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name is rethrown as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	public static String decode(String value) {
		return decode(value, "UTF-8");
	}

	public static String decode(String value, String charset) {
		try {
			return value == null || value.length() == 0 ? "" : java.net.URLDecoder.decode(value, charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
