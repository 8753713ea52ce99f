/*
 * Runs on the client's cache handler after a call succeeds. It adds App.userId to the lk array of
 * the cached dish JSON stored under the owner's key. The dish is written back only when that id
 * was not there already.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

class AddLikeTask implements Runnable {

    AddLikeCacheListener owner;

    AddLikeTask(AddLikeCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String dstring;
            dstring = App.storageManager.getDishJson(owner.key);
            // A missing or empty cached dish leaves nothing to update, so the task ends without
            // writing.
            if (dstring != null && !dstring.equals("")) {
            } else {
                return;
            }

            // If the dish has no lk key, the task starts from an empty array, so the first entry
            // creates the key.
            JSONArray jlk = new JSONArray();
            JSONObject jd = new JSONObject(dstring);
            if (jd.has("lk")) {
                jlk = jd.getJSONArray("lk");
            }

            Boolean already = false;
            // Scans for an entry whose $oid equals App.userId. A match skips the write, so
            // repeated calls never add a duplicate entry.
            for (int i = 0; i < jlk.length(); i++) {
                if (jlk.getJSONObject(i).getString("$oid").equals(App.userId)) {
                    already = true;
                    break;
                }
            }
            if (!already) {
                jlk.put(new JSONObject().put("$oid", App.userId));
                jd.remove("lk");
                jd.put("lk", jlk);
                App.storageManager.upsertDish(owner.key, jd.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
