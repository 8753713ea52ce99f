/*
 * Highlights one comment row: tints its background, swaps in the highlighted reply icon and moves
 * focus to the comment's focus view.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.libs.Tracking;

class HighlightCommentRunnable implements Runnable {

	final DetailActivity activity;
	final View rootView;
	
	HighlightCommentRunnable(DetailActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}
	
	@Override
	public void run() {
		
		try {
			ImageView reply = (ImageView)rootView.findViewById(R.id.image_reply);
			// Does nothing when the activity is destroyed or the row has no reply image.
			if (!activity.destroyed && reply != null) {
				rootView.setBackgroundColor(activity.getResources().getColor(R.color.comment_highlight));
				reply.setImageResource(R.drawable.sf_reply_highlight);
				rootView.findViewById(R.id.commentFocus).requestFocusFromTouch();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Tracking.logException(ex);
		}
	}

}
