/*
 * String helpers that give MD5 and SHA digests as lowercase hex, and AES ciphertext passed through
 * ByteEncoder.encode. Null or empty input gives null from each public method before any crypto
 * runs. Checked crypto exceptions are rethrown unchecked.
 */
package jp.melviria.tracking.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Hashing {

	/** MD5でハッシュ化 */
	public static String md5(String value) {
		return value == null || value.length() == 0 ? null : digest(HashType.MD5, value);
	}

	/** SHAでハッシュ化 */
	public static String sha(String value) {
		return value == null || value.length() == 0 ? null : digest(HashType.SHA, value);
	}

	/** AESで暗号化 */
	public static String aesEncrypt(String value) {
		return value == null || value.length() == 0 ? null : ByteEncoder.encode(encrypt(HashType.AES, "YOUR_AES_KEY_16B", value));
	}

	private static String digest(HashType type, String value) {
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		byte[] data = value.getBytes();
		MessageDigest digest;
		try {
			// The enum constant name is used as the algorithm name, and standard providers treat
			// SHA as SHA-1.
			digest = java.security.MessageDigest.getInstance(type.name());
			digest.update(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		return toHex(digest.digest());
	}

	private static byte[] encrypt(HashType type, String key, String value) {

		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), type.name());
			// AES with no mode or padding given uses the provider's default transformation.
			Cipher cipher = Cipher.getInstance(type.name());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(value.getBytes());

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] src){

		StringBuffer encodedBuff = new StringBuffer();
		for (int i = 0; i < src.length; i ++){
			// Masking with 0xFF turns the signed byte into 0 to 255, e.g. -1 becomes 255 and
			// prints ff.
			int srci = src[i] & 0xFF;
			// Values below 16 get a leading zero so that each byte is two hex digits, e.g. 10
			// prints 0a.
			if(srci < 0x10){
				encodedBuff.append("0" + Integer.toHexString(src[i] & 0xFF));
			}
			else{
				encodedBuff.append(Integer.toHexString(src[i] & 0xFF));
			}
		}
		return encodedBuff.toString();
	}
}
