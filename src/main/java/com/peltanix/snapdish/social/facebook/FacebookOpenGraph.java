/*
 * Static helpers for Facebook Open Graph sharing. Whether sharing is possible depends on the
 * stored Facebook SocialAccount being valid. The server's list of shared actions is turned into
 * two booleans in that account's SharedPreferences. A one-time settings dialog is gated by a flag
 * in the same preferences. Posting goes through the Facebook SDK's current AccessToken, and
 * GraphActionCallback handles the reply asynchronously. The preferences holder is always built
 * against App.getInstance(), so these methods need no Context of their own, except
 * publishGraphAction, which ignores its context.
 */
package com.peltanix.snapdish.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.connection.OpenGraphActionConfiguration;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import org.json.JSONArray;

/**
 * Facebook Open Graph actions: which of the user's actions (yummy, resnap) are shared to
 * Facebook, the one-time prompt that lets the user choose, and the post of an action. The choices
 * live in the Facebook account's preferences ("fb_oga_share_mogu_active",
 * "fb_oga_share_resnap_active"), where Tracking reads them.
 */
public class FacebookOpenGraph {

    public static final String TAG = FacebookOpenGraph.class.getSimpleName();

    /**
     * Open Graph works only with a connected Facebook account whose token is still valid.
     */
    public static boolean isOpenGraphEnabled() {
        // Loads the stored account on each call, so a token that has just expired disables Open
        // Graph at once.
        return new SocialAccount(SocialService.FACEBOOK).load().isValid();
    }

    /**
     * Stores the actions the server reports as shared ("yummy", "resnap"). A null list, as for a
     * response without "fb_opengraph", leaves the stored choices as they are.
     */
    public static void saveActiveShares(JSONArray activeShares) {
        // null means the server said nothing, unlike an empty array, which switches both actions
        // off.
        if (activeShares == null) {
            return;
        }

        // Both start false, so an action missing from the array is stored as not shared.
        boolean yummyActive = false;
        boolean resnapActive = false;
        for (int i = 0; i < activeShares.length(); i++) {
            // optString gives an empty string for a non-string entry, which matches neither
            // action; unknown names are ignored.
            String action = activeShares.optString(i);
            if ("yummy".equals(action)) {
                yummyActive = true;
            } else if ("resnap".equals(action)) {
                resnapActive = true;
            }
        }

        // The yummy action is stored under the mogu key. commit() writes synchronously, so
        // Tracking sees the values as soon as this returns.
        getPreferences().edit()
                .putBoolean("fb_oga_share_mogu_active", yummyActive)
                .putBoolean("fb_oga_share_resnap_active", resnapActive)
                .commit();
    }

    /**
     * After the user's first yummy or resnap, shows the Open Graph settings as a floating dialog,
     * once: the dialog marks "has_seen_fb_settings" when it opens.
     */
    public static void showPromptIfNeeded(Activity activity, String action) {
        // The dialog needs a FragmentActivity's support fragment manager; a finishing activity or
        // a Facebook account without a valid token gets no prompt.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || !isOpenGraphEnabled()) {
            return;
        }
        // The flag set by the dialog itself stops any second prompt.
        if (getPreferences().getBoolean("has_seen_fb_settings", false)) {
            return;
        }

        Logger2.logDebug(TAG, "Showing the open graph settings after " + action);
        // newInstance(true) is the floating-dialog form.
        OpenGraphActionConfiguration.newInstance(true).show(
                ((FragmentActivity) activity).getSupportFragmentManager(),
                OpenGraphActionConfiguration.TAG);
    }

    /**
     * Posts an Open Graph action (e.g. "snapdish:yummy") on the dish at objectUrl. Nothing is sent
     * without a Facebook session that holds the publish permission.
     */
    public static void publishGraphAction(Context context, String actionType, String objectUrl) {
        // Uses the SDK's current session, not the token stored in SocialAccount.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A session without publish_actions returns here, only logging at info level.
        if (accessToken == null
                || !accessToken.getPermissions().contains(Permissions.PUBLISH_ACTION.getValue())) {
            Logger2.logInfo(TAG, "No Facebook publish permission, " + actionType + " is not posted.");
            return;
        }

        Bundle parameters = new Bundle();
        // Graph parameter dish carries the object URL the action refers to.
        parameters.putString("dish", objectUrl);
        GraphRequest request = new GraphRequest(
                accessToken,
                "me/" + actionType,
                parameters,
                HttpMethod.POST,
                new GraphActionCallback(actionType));
        // Runs on the SDK's async executor; the result arrives in GraphActionCallback, and this
        // method returns at once.
        request.executeAsync();
    }

    private static SharedPreferences getPreferences() {
        // Same preferences file that isOpenGraphEnabled's account uses and that Tracking reads.
        return new SocialAccount(SocialService.FACEBOOK).getPrefs(App.getInstance());
    }
}
