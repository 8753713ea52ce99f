/*
 * Stand-in for the Amazon Insights SDK (InsightsCallback), which no registry serves.
 */
package com.amazon.insights;

public abstract class InsightsCallback<T> {

    public abstract void onComplete(T result);
}
