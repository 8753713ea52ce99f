/*
 * Makes the same decision as the social buttons, but from a ConnectionTag in the view's tag: key
 * is a service slug, param a param name, and selected the current state. The branches are tried in
 * order: email, deselect if selected, Facebook permission request, select if connected and its
 * requirements are met, open Blogs for "blog", and otherwise connect by slug. Nothing happens
 * while the upload is locked.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;

class SocialTagClickListener implements View.OnClickListener {
	final Upload upload;
	SocialTagClickListener(Upload upload) {
		this.upload = upload;
	}
	@Override
	public void onClick(View v) {
	    if(!upload.locked) {
	        ConnectionTag tag = (ConnectionTag) v.getTag();
	
	        // Email is matched ignoring case, while the other keys use exact equals.
	        if(tag.key.equalsIgnoreCase(SocialService.EMAIL.getSlug())) {
	            Intent intent = new Intent(upload, SetMail.class);
	            intent.putStringArrayListExtra("com.peltanix.snapdish.SETMAIL", upload.mailAddresses);
	            upload.startActivityForResult(intent, 912);
	        }else if(tag.selected) {
	            upload.setSocialSelected(SocialService.fromParamName(tag.param), false);
	        }else if(SocialService.FACEBOOK.getSlug().equals(tag.key)) {
	            Intent intent = new Intent(upload, ConnectionFacebook.class);
	            intent.putExtra("com.peltanix.snapdish.PERMISSIONS", new String[] { Permissions.PUBLISH_ACTION.getValue() });
	            tag.view.findViewById(R.id.wait).setVisibility(View.VISIBLE);
	            upload.startActivityForResult(intent, 903);
	        }else if(upload.isSocialConnected(tag)) {
	        	// If Foursquare lacks a place or the recipe blog lacks a recipe, the icon switches
	        	// to the tag's off icon and selection is skipped.
	        	if(tag.key.equals(SocialService.FOURSQARE.getSlug()) && !upload.checkPlaceSelected()) {
	        		((ImageView)v.findViewById(R.id.image_sns)).setImageResource(tag.iconOff);
	        	}else if(tag.key.equals(SocialService.RECIPEBLOG.getSlug()) && !upload.checkRecipeFilled()) {
	        		((ImageView)v.findViewById(R.id.image_sns)).setImageResource(tag.iconOff);
	        	}else {
		            upload.setSocialSelected(SocialService.fromParamName(tag.param), true);
	        	} 
	        }else if(tag.key.equals("blog")) {
	            Intent intent = new Intent(v.getContext(), Blogs.class);
	            intent.putExtra("com.peltanix.snapdish.SERVICE", tag.key);
	            intent.putExtra("com.peltanix.snapdish.TAG", tag.key);
	            intent.putExtra("com.peltanix.snapdish.OPTION", "");
	            upload.startActivity(intent);
	        }else {
	            App.startConnectionActivity(upload, tag.key);
	        }
	
	    	v.setTag(tag);
	    	Logger2.logDebug(BaseActivity.screenName, "social onclick: "+upload.selectedSocialParams.toString());
	    }
	}
}
