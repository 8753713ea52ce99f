/*
 * Stand-in for the Amazon Insights SDK (Event), which no registry serves: an event that is never
 * sent.
 */
package com.amazon.insights;

public class Event {

    Event() {
    }
}
