package com.peltanix.snapdish.libs;

/**
 * POJO to hold state of an upload.*/
class UploadState {

    // The actual progress, integer between 0 and 100
    public Integer progress = 0;

    // Error message in case something went wrong
    public String errorMessage;
	
	// Flags
	public boolean uploading;
	/**
	 * Uploading and failed are independent flags; nothing here keeps them mutually exclusive.
	 */
	public boolean failed;

    // Upload path (should be file path on local FS)
    public String path = "";

    // Upload file name
    public String fileName;

    // Mime type
    public String mimeType;
}
