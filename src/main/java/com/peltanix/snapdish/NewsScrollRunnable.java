/*
 * Delayed task that smoothly scrolls the expand listener's list to the newly expanded group's
 * position.
 */
package com.peltanix.snapdish;

class NewsScrollRunnable implements Runnable {
final NewsGroupExpandListener parent;
final int position;
NewsScrollRunnable(NewsGroupExpandListener p, int pos) {
	parent = p;
	position = pos;
}
@Override
public void run() {
	parent.listView.smoothScrollToPosition(position);
}
}
