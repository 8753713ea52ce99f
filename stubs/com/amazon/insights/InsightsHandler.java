/*
 * Stand-in for the Amazon Insights SDK (InsightsHandler), which no registry serves: a request
 * that never completes, so the callback is never called.
 */
package com.amazon.insights;

public class InsightsHandler<T> {

    InsightsHandler() {
    }

    public void setCallback(InsightsCallback<T> callback) {
    }
}
