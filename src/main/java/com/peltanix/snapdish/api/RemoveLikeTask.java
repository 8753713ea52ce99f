/*
 * Removes the current user from the lk array of the cached dish under the owner's key. It rebuilds
 * the array without matching entries and upserts the dish.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoveLikeTask implements Runnable {

    RemoveLikeCacheListener owner;

    RemoveLikeTask(RemoveLikeCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String dstring;
        JSONObject jd;
        JSONArray jlk;

        try {
            dstring = App.storageManager.getDishJson(owner.key);
            // The task ends without writing when nothing is cached for the key.
            if (dstring == null || dstring.length() <= 0) {
                return;
            }
            jd = new JSONObject(dstring);

            if (jd.has("lk")) {
                jlk = jd.getJSONArray("lk");
            } else {
                // A dish without lk has nothing to remove, so the task ends quietly without
                // writing.
                return;
            }

            JSONArray jlktmp = new JSONArray();
            for (int i = 0, count = jlk.length(); i < count; i++) {
                // Entries whose $oid equals App.userId are dropped, and the rest keep their order.
                // For example, [A, me, B] becomes [A, B]. Any duplicates of the user's id are
                // removed too.
                if (!jlk.getJSONObject(i).getString("$oid").equals(App.userId)) {
                    jlktmp.put(jd.getJSONArray("lk").getJSONObject(i));
                }
            }
            jd.remove("lk");
            jd.put("lk", jlktmp);
            App.storageManager.upsertDish(owner.key, jd.toString());

        } catch (Exception e) {
            // JSON or storage errors are printed and reported to Tracking, and the cache stays
            // unchanged.
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
