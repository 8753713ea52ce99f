/*
 * Removes every entry whose $oid equals App.userId from the rs array of the cached dish under the
 * owner's key. The filtered array is built, swapped in and upserted.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoveFromRsTask implements Runnable {

    RemoveFromRsCacheListener owner;

    RemoveFromRsTask(RemoveFromRsCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String dstring = App.storageManager.getDishJson(owner.key);
            // No cached dish means nothing to change, so the task returns.
            if (dstring == null || dstring.equals("")) {
                return;
            }

            JSONObject jd = new JSONObject(dstring);

            JSONArray jrstmp = new JSONArray();
            // A dish without rs makes getJSONArray throw. The catch logs it, and the dish is not
            // rewritten.
            for (int i = 0, count = jd.getJSONArray("rs").length(); i < count; i++) {
                // Every entry except the user's is kept. For example, rs [A, me, B] becomes [A,
                // B]. The dish is rewritten even when nothing was removed.
                if (!jd.getJSONArray("rs").getJSONObject(i).getString("$oid").equals(App.userId)) {
                    jrstmp.put(jd.getJSONArray("rs").getJSONObject(i));
                }
            }
            jd.remove("rs");
            jd.put("rs", jrstmp);
            App.storageManager.upsertDish(owner.key, jd.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
