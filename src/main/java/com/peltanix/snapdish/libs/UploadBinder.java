package com.peltanix.snapdish.libs;

import android.os.Binder;

/**
 * UploadBinder embeds an upload and allows another activity in the same process
 * to access the upload
 */
public class UploadBinder extends Binder {
	final AsynchronousUpload upload;
	
	/**
	 * UploadBinder constructor
	 * 
	 * @param upload Asynchronous upload
	 */
	public UploadBinder(AsynchronousUpload upload) {
		// Works only for callers in the same process, since the upload object is handed out
		// directly.
		this.upload = upload;
	}
	
	/**
	 * Returns the embedded upload
	 * 
	 * @return Embedded upload
	 */
	public AsynchronousUpload getUpload() {
		return upload;
	}
}
