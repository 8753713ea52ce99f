/*
 * Callback that receives a single result as a key and value string pair.
 */
package com.peltanix.snapdish;

public interface PairCallback {

	void onResult(String key, String value);
	
}
