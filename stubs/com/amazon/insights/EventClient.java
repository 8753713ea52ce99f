/*
 * Stand-in for the Amazon Insights SDK (EventClient), which no registry serves: events are
 * created but dropped.
 */
package com.amazon.insights;

public class EventClient {

    EventClient() {
    }

    /**
     * eventType is ignored here; the SDK's event keeps it as its type.
     */
    public Event createEvent(String eventType) {
        return new Event();
    }

    public void recordEvent(Event event) {
    }

    public void submitEvents() {
    }
}
