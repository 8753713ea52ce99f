/*
 * Wraps Amazon Insights as an enum singleton: initialize builds an Insights instance from the app
 * context, asks its A/B test client for variations of two projects, and keeps its event client.
 * The lifecycle hooks and trackEvent then use that event client, which stays null if
 * initialization fails, so they do nothing until initialize succeeds.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.EventClient;
import com.peltanix.snapdish.App;

public enum ABTesting {
    INSTANCE;

    public static final String TAG = ABTesting.class.getSimpleName();

    private static final String AMAZON_PUBLIC_KEY = "YOUR_AMAZON_PUBLIC_KEY";
    private static final String AMAZON_PRIVATE_KEY = "YOUR_AMAZON_PRIVATE_KEY";

    public static final int DEFAULT_MULTIPOST_DESIGN = 1;
    public static final boolean DEFAULT_RESNAP_MULTI = false;
    public static final String SHOW_RESNAP_BUTTON_EVENT = "btnResnap";

    private EventClient mEventClient;

    /**
     * Both fields hold their defaults until the variations callback, which is given this instance,
     * sets them.
     */
    public int multipostDesignVariant = DEFAULT_MULTIPOST_DESIGN;
    public boolean resnapAsMultiButton = DEFAULT_RESNAP_MULTI;

    public void initialize() {
        try {
            final AmazonInsights amazonInsights = AmazonInsights.newInstance(
                    AmazonInsights.newCredentials(AMAZON_PUBLIC_KEY, AMAZON_PRIVATE_KEY), App.getInstance());

            VariationsCallback variationsCallback = new VariationsCallback(this);
            amazonInsights.getABTestClient().getVariations("Multipost_Design", "Resnap button")
                    .setCallback(variationsCallback);

            // This runs only after the variations request is set up, so an exception above leaves
            // mEventClient null.
            mEventClient = amazonInsights.getEventClient();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
        // Submits recorded events each time an activity pauses.
        if (mEventClient != null) {
            mEventClient.submitEvents();
        }
    }

    public void onStop(Activity activity) {
    }

    public void trackEvent(String eventName, String label) {

        try {
            if (mEventClient != null) {
                mEventClient.recordEvent(mEventClient.createEvent(eventName));
            }
        }
        catch (Exception e) {
            // Failures are logged and not rethrown, so tracking errors do not reach the caller.
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
