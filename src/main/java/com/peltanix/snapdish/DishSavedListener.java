package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Responds to the event in which a dish has been saved
 * 
 * Finishes the activity, passing the dish id along
 */
class DishSavedListener implements com.android.volley.Response.Listener<JSONObject> {
    final EditDish activity;
    
    DishSavedListener(EditDish activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject object) {
        activity.hideRefreshing();
        
        Intent i = new Intent();
        // FORCE_UPDATE tells the caller to reload, and the dish loader acts on it before replaying
        // a recipe.
        i.putExtra("com.peltanix.snapdish.DISHID", activity.dishId);
        i.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
    
}
