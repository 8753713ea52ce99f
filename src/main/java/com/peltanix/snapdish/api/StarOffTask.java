/*
 * Sets d to 0 in the star object of the cached dish under the owner's key, then upserts the dish.
 * A missing star object is created. Other fields already in star are kept.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class StarOffTask implements Runnable {

    StarOffCacheListener owner;

    StarOffTask(StarOffCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String dstring = App.storageManager.getDishJson(owner.key);
            // No cached dish means nothing to update, so the task returns.
            if (dstring == null || dstring.equals("")) {
                return;
            }

            JSONObject jd = new JSONObject(dstring);

            JSONObject jstar;
            if (jd.has("star")) {
                jstar = jd.getJSONObject("star");
            } else {
                jstar = new JSONObject();
            }

            // The write happens even when d was already 0, so repeated calls leave the same
            // result.
            jstar.put("d", 0);

            jd.remove("star");
            jd.put("star", jstar);

            App.storageManager.upsertDish(owner.key, jd.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
