/*
 * Fixed list of six share menu rows in the order they are added below. Each row is a two-element
 * array holding a drawable resource id written as a decimal string, then a localized label.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;

import com.peltanix.snapdish.R;

import java.util.ArrayList;

/********************** Options List *****************************/	
final class ShareOptionsList extends ArrayList<String[]> {
	final Activity activity;
	
	ShareOptionsList(Activity activity) {
		super();
		this.activity = activity;		
		// The id is kept as a string so that both values fit one String[]; Integer.parseInt on
		// element 0 recovers it.
		add(new String[]{String.valueOf(R.drawable.ic_social_facebook), activity.getString(R.string.post_to_facebook)});		
		add(new String[]{String.valueOf(R.drawable.ic_social_twitter), activity.getString(R.string.post_to_twitter)});		
		add(new String[]{String.valueOf(R.drawable.ic_social_mixi), activity.getString(R.string.post_to_mixi)});		
		add(new String[]{String.valueOf(R.drawable.ic_social_email), activity.getString(R.string.email_link)});		
		add(new String[]{String.valueOf(R.drawable.ic_action_web_site), activity.getString(R.string.open_in_browser)});		
		add(new String[]{String.valueOf(R.drawable.ic_action_view_as_grid), activity.getString(R.string.share_other_intent)});
	}
}
