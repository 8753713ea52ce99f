/*
 * On a successful upload response, sets the upload screen's uploading flag to true. The response
 * is not read.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class UploadSuccessListener implements Response.Listener<JSONObject> {
	final Upload upload;
	UploadSuccessListener(Upload upload) {
		this.upload = upload;
	}
	@Override
	public void onResponse(JSONObject v) {
		upload.uploading = true;
	}
}
