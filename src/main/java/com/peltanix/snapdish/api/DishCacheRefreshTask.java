/*
 * Runnable posted after each dish list arrives; it purges stale dishes from storage and does not
 * read its source.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;

class DishCacheRefreshTask implements Runnable{
	final DishListCacheListener source;
	
	DishCacheRefreshTask(DishListCacheListener source){
		this.source = source;
	}
	
	@Override
	public void run() {
		App.storageManager.purgeStaleDishes();
	}
}
