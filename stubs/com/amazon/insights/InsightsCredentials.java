/*
 * Stand-in for the Amazon Insights SDK (InsightsCredentials), which no registry serves: the keys
 * are not needed, as nothing is sent.
 */
package com.amazon.insights;

public class InsightsCredentials {

    InsightsCredentials() {
    }
}
