/*
 * Opens the Blogs screen from the upload screen with request code 901, so its result comes back to
 * the upload activity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class BlogsClickListener implements View.OnClickListener {
	final Upload upload;
	BlogsClickListener(Upload upload) {
		this.upload = upload;
	}
	@Override
	public void onClick(View v) {
	    Intent intent = new Intent(v.getContext(), Blogs.class);
	    upload.startActivityForResult(intent, 901);
	}
}
