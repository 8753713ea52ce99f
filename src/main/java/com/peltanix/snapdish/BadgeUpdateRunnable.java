/*
 * Increments the shared badge count and saves it under the "badge" session key, then broadcasts a
 * BADGE_UPDATE intent through the service's base context so receivers can refresh.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;

class BadgeUpdateRunnable implements Runnable {
final GCMIntentService service;

BadgeUpdateRunnable(GCMIntentService service) {
	this.service = service;
}

@Override
public void run() {
	// 배지 수를 하나 늘려 저장하고 갱신 브로드캐스트를 보냅니다.
	App.getSessionEditor().putInt("badge", ++App.badge).commit();
	Context targetCtx = service.getBaseContext();
	Intent intent = new Intent("com.peltanix.snapdish.BADGE_UPDATE");
	targetCtx.sendBroadcast(intent);
}
}
