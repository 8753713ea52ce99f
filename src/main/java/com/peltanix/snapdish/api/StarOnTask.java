/*
 * Sets d to 1 in the star object of the cached dish under the owner's key, then upserts the dish.
 * A missing star object is created. Other fields in star are left as they were.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class StarOnTask implements Runnable {

    StarOnCacheListener owner;

    StarOnTask(StarOnCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This read happens before the try, so an exception from getDishJson is not caught by this
        // task.
        String dstring = App.storageManager.getDishJson(owner.key);
        JSONObject jd;
        JSONObject jstar;
        try {
            if (dstring != null && !dstring.equals("")) {
                jd = new JSONObject(dstring);
            } else {
                // A missing or empty cached dish leaves nothing to update.
                return;
            }

            if (jd.has("star")) {
                jstar = jd.getJSONObject("star");
            } else {
                jstar = new JSONObject();
            }

            // Setting d again when it is already 1 gives the same stored result.
            jstar.put("d", 1);

            jd.remove("star");
            jd.put("star", jstar);

            App.storageManager.upsertDish(owner.key, jd.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
