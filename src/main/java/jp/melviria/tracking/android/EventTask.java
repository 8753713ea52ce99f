/*
 * Background job that sends one custom event through TrackingClient.sendEvent, passing action_id
 * as the event code and action_label as the member id.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.util.Logger2;

final class EventTask implements Runnable {
	final String action_id;
	final String action_label;
	final Context context;
    
    EventTask(final Context context, final String action_id, final String action_label) {
    	this.context = context;
    	this.action_id = action_id;
    	this.action_label = action_label;
    }

	@Override
	public void run() {
		try {
		    // event
		    final TrackingClient trackingClient = new TrackingClient(context);
			// The response body is discarded, and a skipped send returns null without notice.
			trackingClient.sendEvent(action_id, action_label);
		} catch (final Exception e) {
			// Failures while building or sending the request arrive as exceptions and are only
			// logged; a failed event is not retried.
			Logger2.error(ConfigKey.name.getValue() + " Event", "event\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
		}
	}
}
