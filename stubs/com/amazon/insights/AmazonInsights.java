/*
 * Stand-in for the Amazon Insights SDK (com.amazon.insights.AmazonInsights), which no registry
 * serves: A/B-test requests never call back, so the app keeps its defaults; events are dropped.
 */
package com.amazon.insights;

import android.content.Context;

public class AmazonInsights {

    private final ABTestClient abTestClient = new ABTestClient();
    private final EventClient eventClient = new EventClient();

    private AmazonInsights() {
    }

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        // Both keys are ignored here, while the SDK builds the credentials from them.
        return new InsightsCredentials();
    }

    public static AmazonInsights newInstance(InsightsCredentials credentials, Context context) {
        return new AmazonInsights();
    }

    public ABTestClient getABTestClient() {
        return abTestClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }
}
