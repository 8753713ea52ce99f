/*
 * Opens ProfileActivity for the user id stored as the clicked view's tag, passed as a string
 * extra. A view with no tag or no context does nothing.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.libs.Logger2;

final class UserProfileClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if(v.getTag()!=null && v.getContext()!=null) {
	        String userId = String.valueOf( v.getTag() );

	        Intent intent = new Intent(v.getContext(), ProfileActivity.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId );
			
			if(App.isHeapExhausted()) {
				Logger2.logInfo(App.logTag, "We were near exhaustion here, so clean the back stack when opening this profile");
				// With CLEAR_TOP, if a ProfileActivity is already in the task, the activities
				// above it are finished rather than another screen being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			v.getContext().startActivity( intent );
		}
	}
}
