/*
 * Stand-in for the Amazon Insights SDK (ABTestClient), which no registry serves: there is no
 * service, so the returned handler never completes.
 */
package com.amazon.insights;

public class ABTestClient {

    ABTestClient() {
    }

    public InsightsHandler<VariationSet> getVariations(String... projectNames) {
        // The project names are ignored here, while the SDK fetches the variations of those
        // projects.
        return new InsightsHandler<VariationSet>();
    }
}
