/*
 * Package-private callback reporting a start, a completed File, or an error.
 */
package com.peltanix.snapdish.libs;

import java.io.File;

interface FileCallback {

	public void onStart();
	public void onComplete(File file);
	public void onError();
}
