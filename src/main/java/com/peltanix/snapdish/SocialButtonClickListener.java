/*
 * Decides what a tap on a social-service button on the upload screen does, using the SocialService
 * stored in the view's tag, and does nothing while the upload is locked. The branches are tried in
 * order. Email opens the address editor, and an already selected service is deselected. Facebook
 * requests publish permission, and a blog with no chosen blog opens Blogs. A usable service is
 * selected if its requirements are met, and anything else starts the connection flow for its slug.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;

class SocialButtonClickListener implements View.OnClickListener {
	final Upload upload;
	SocialButtonClickListener(Upload upload) {
		this.upload = upload;
	}
	@Override
	public void onClick(View v) {
	    if(!upload.locked) {
	    	SocialService service = (SocialService) v.getTag();
	    	Logger2.logDebug(BaseActivity.screenName, "social onclick: "+service.getSlug());
	
	        // Email is checked first, so it is never selected or deselected here. The current
	        // address list goes to SetMail, and the result returns under request code 912.
	        if(SocialService.EMAIL == service) {
	            Intent intent = new Intent(upload, SetMail.class);
	            intent.putStringArrayListExtra("com.peltanix.snapdish.SETMAIL", upload.mailAddresses);
	            upload.startActivityForResult(intent, 912);
	        }else if(upload.selectedSocialParams.contains(service.getParamName())) {
	        	Logger2.logDebug(BaseActivity.screenName, ">> unselect");
	        	upload.setSocialSelected(service, false);
	        }else if(SocialService.FACEBOOK == service) {
				Logger2.logDebug(BaseActivity.screenName, ">> select (facebook)");
	            Intent intent = new Intent(upload, ConnectionFacebook.class);
	            intent.putExtra("com.peltanix.snapdish.PERMISSIONS", new String[] { Permissions.PUBLISH_ACTION.getValue() });
	            v.findViewById(R.id.wait).setVisibility(View.VISIBLE);
	            upload.startActivityForResult(intent, 903);
	        }else if(SocialService.BLOG == service && upload.getBlogUserName(service) == null) {
	        	Logger2.logDebug(BaseActivity.screenName, ">> connect (blog), because no preferred blog was set.");
	            Intent intent = new Intent(v.getContext(), Blogs.class);
	            upload.startActivityForResult(intent, 901);
	        }else if(new SocialAccount(service).load().isValid() || (SocialService.BLOG == service && upload.getBlogUserName(service) != null)) {
				Logger2.logDebug(BaseActivity.screenName, ">> select ("+service.getSlug()+")");
	        	// Foursquare needs a place and the recipe blog needs a filled recipe. If either is
	        	// missing, the check mark is reset to off and the service stays unselected.
	        	if(SocialService.FOURSQARE == service && !upload.checkPlaceSelected()) {
	        		((ImageView)v.findViewById(R.id.image_check)).setImageResource(R.drawable.check_off);
	            }else if(SocialService.RECIPEBLOG == service && !upload.checkRecipeFilled() ){
	        		((ImageView)v.findViewById(R.id.image_check)).setImageResource(R.drawable.check_off);
	        	}else {
		            upload.setSocialSelected(service, true);
	        	}
	        }else {
				Logger2.logDebug(BaseActivity.screenName, ">> connect ("+service.getSlug()+")");
	            App.startConnectionActivity(upload, service.getSlug());
	        }
	    }
	}
}
