/*
 * Adds the current user to the rs array of the cached dish JSON under the owner's key. Like
 * AddLikeTask, it reads the stored string, edits it as a JSONObject and upserts it back. It writes
 * only when the user's id is not already listed.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

class AddToRsTask implements Runnable {

    AddToRsCacheListener owner;

    AddToRsTask(AddToRsCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String dstring = App.storageManager.getDishJson(owner.key);
            // If no dish is cached under the key, there is nothing to update, so the task returns.
            if (dstring == null || dstring.equals("")) {
                return;
            }

            JSONObject jd = new JSONObject(dstring);
            JSONArray jrs;

            if (jd.has("rs")) {
                jrs = jd.getJSONArray("rs");
            } else {
                jrs = new JSONArray();
            }

            // An entry whose $oid equals App.userId means the user is already present. The dish is
            // then left untouched, which keeps rs free of duplicates.
            Boolean already = false;
            for (int i = 0; i < jrs.length(); i++) {
                if (jrs.getJSONObject(i).getString("$oid").equals(App.userId)) {
                    already = true;
                    break;
                }
            }
            if (!already) {
                // The id is stored as a string, so later equals checks against App.userId compare
                // like values.
                jrs.put(new JSONObject().put("$oid", String.valueOf(App.userId)));

                jd.remove("rs");
                jd.put("rs", jrs);

                App.storageManager.upsertDish(owner.key, jd.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
