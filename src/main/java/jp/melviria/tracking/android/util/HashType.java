/*
 * Algorithm names that Hashing passes as-is to the JCA lookups.
 */
package jp.melviria.tracking.android.util;

public enum HashType {
	MD5,
	SHA,
	AES
}
