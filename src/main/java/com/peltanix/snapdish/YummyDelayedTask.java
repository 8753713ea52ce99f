/*
 * Runs the fragment's YUMMY action on the captured dish and view flipper when YummyClickListener's
 * delayed post fires.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

class YummyDelayedTask implements Runnable {
	final YummyClickListener outer;
	YummyDelayedTask(YummyClickListener outer) { this.outer = outer; }

	@Override
	public void run() {
		outer.adapter.fragment.applyAction(Dish.Action.YUMMY, outer.dish, outer.flipper);
	}
}
