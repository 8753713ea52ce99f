package com.peltanix.snapdish.libs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.peltanix.snapdish.DetailActivity;
import com.peltanix.snapdish.ProfileActivity;
import com.peltanix.snapdish.Root;

/**
 * Collections of intents that are used for navigation
 *
 */
public class NavigationIntents {

    /**
     * Builds backstack helper method.
     *
     * @param context Used to create new intents
     *
     * @param targetIntent Target intent
     *
     * @return Task stack builder, or null if the target intent is null
     */
    public static TaskStackBuilder buildBackStack(Context context, Intent targetIntent) {
        TaskStackBuilder stack = null;
        if (targetIntent != null) {
            // Adds the parent activities declared for the target before the target itself.
            stack = TaskStackBuilder.create(context).addNextIntentWithParentStack(targetIntent);
        }
        return stack;
    }

    /**
     * Builds backstack helper method.
     *
     * @param context Used to create new intents
     *
     * @param targetPoint Target point of the stack
     *
     * @param backStackIntents Intents that make up the back stack
     *
     * @return Task stack builder
     */
    public static TaskStackBuilder buildBackStack(Context context, Intent targetPoint, Intent... backStackIntents) {
        TaskStackBuilder builder;
        if (backStackIntents == null || backStackIntents.length <= 0) {
            // With no back-stack intents this returns null when the target is null.
            builder = buildBackStack(context, targetPoint);
        } else {
            builder = TaskStackBuilder.create(context);
            // Back-stack intents are added in reverse, so the last one passed ends up at the
            // bottom and the first just beneath the target.
            for (int i = backStackIntents.length - 1; i >= 0; i--) {
                builder.addNextIntent(backStackIntents[i]);
            }
            builder.addNextIntent(targetPoint);
        }
        return builder;
    }

    /**
     * Returns a new intent to go to the Root activity.
     *
     * @param context Used to create the intent
     * @param option  Option passed to the Root activity
     * @return Intent
     */
    public static Intent rootIntent(Context context, int option) {
        return rootIntent(context, option, false);
    }
    
    /**
     * Returns a new intent to go to the Root activity.
     *
     * @param context Used to create the intent
     * @param option  Option passed to the Root activity
     *
     * @return Intent
     */
    public static Intent rootIntent(Context context, int option, boolean forceUpdate) {
        Intent data = new Intent(context, Root.class);
        // Extras are always set, with forceUpdate false in the shorter overload.
        data.putExtra("com.peltanix.snapdish.OPTION", option);
        data.putExtra("com.peltanix.snapdish.FORCE_UPDATE", forceUpdate);
        return data;
    }

    public static Intent profileIntent(Context context, String userId) {
        Intent data = new Intent(context, ProfileActivity.class);
        data.putExtra("com.peltanix.snapdish.USERID", userId);
        return data;
    }

    public static Intent detailIntent(Context context, String dishId) {
        Intent data = new Intent(context, DetailActivity.class);
        data.putExtra("com.peltanix.snapdish.DISHID", dishId);
        return data;
    }
}
