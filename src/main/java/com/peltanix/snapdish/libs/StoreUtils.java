/*
 * Answers questions about the target app store by comparing store names against the single name
 * checked in isStore.
 */
package com.peltanix.snapdish.libs;

import com.peltanix.snapdish.R;

public class StoreUtils {

    public static boolean isGoogleStore() {
        return isStore("google");
    }

    public static boolean isStore(String store) {
        // A null argument throws NullPointerException, since equals is called on it.
        return store.equals("google");
    }
    
    public static int getExternalStoreNameRes() {
        int res;
        if (isStore("amazon")) {
            res = R.string.external_store_amazon;
        } else {
            res = R.string.external_store_google;
        }
        return res;
    }

}
