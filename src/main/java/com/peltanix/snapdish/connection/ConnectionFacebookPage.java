/*
 * Lets the user choose whether Facebook posts go to their own photos or to a page, and configure
 * Open Graph sharing through an embedded fragment. Settings come from the Facebook SocialAccount
 * preferences, which bindAccountOptions uses once in onCreate to set the check marks and labels.
 * The done button either finishes with RESULT_OK or, when any share in the fragment is active,
 * first asks for publish permission through FacebookPageCallback. Activity results are forwarded
 * to the CallbackManager created here.
 */
package com.peltanix.snapdish.connection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

public class ConnectionFacebookPage extends BaseActivity {
	public static final String TAG = ConnectionFacebookPage.class.getSimpleName();
	OpenGraphActionConfiguration ogaFragment;
	CallbackManager callbackManager;
	
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookpage);
		setActionBarTitle("Facebook "+getString(R.string.connections));
		
		// These preferences hold the fb_post_as, nm and fb_page_name values read in
		// bindAccountOptions, and they also receive the seen flag written at the end of onCreate.
		prefs = new SocialAccount(SocialService.FACEBOOK).getPrefs(App.getInstance());
		
		ogaFragment = (OpenGraphActionConfiguration) getSupportFragmentManager().findFragmentById(R.id.oga_fragment);
		
		callbackManager = CallbackManager.Factory.create();
		
		bindAccountOptions();
		
		// Mark the user's Facebook settings as seen.
        prefs.edit().putBoolean("has_seen_fb_settings", true).commit();
	}
	
	private void bindAccountOptions() {
		findViewById(R.id.layout_wait).setVisibility(View.GONE);
		
        LinearLayout userLayout = (LinearLayout) findViewById(R.id.layout_user_album);
        LinearLayout pageLayout = (LinearLayout) findViewById(R.id.layout_page);
        
        // Only the exact value page checks the page row; a missing key or any other value leaves
        // the user row checked.
        if (prefs.getString("fb_post_as", "user").equals("page")) {
        	((ImageView) userLayout.findViewById(R.id.image_check)).setImageResource(R.drawable.check_off);
        	((ImageView) pageLayout.findViewById(R.id.image_check_page)).setImageResource(R.drawable.check_on);
        } else {
        	((ImageView) userLayout.findViewById(R.id.image_check)).setImageResource(R.drawable.check_on);
        	((ImageView) pageLayout.findViewById(R.id.image_check_page)).setImageResource(R.drawable.check_off);
        }
    	((TextView) userLayout.findViewById(R.id.text_facebook_user)).setText(prefs.getString("nm", "SnapDish Photos")+"'s Photos");
    	// Each listener receives both layouts, with the clicked row passed first.
    	userLayout.setOnClickListener(new FacebookPostAsUserListener(this, userLayout, pageLayout));

        String pageName = prefs.getString("fb_page_name", null);
        
    	// With no page name stored, the title keeps the text defined in the layout.
    	if (pageName != null) {
    		((TextView) pageLayout.findViewById(R.id.text_page_title)).setText(pageName);
    	}
    	pageLayout.setOnClickListener(new FacebookPermissionsListener(this, pageLayout, userLayout));
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	addDoneItem(menu);
        return super.inflateMenu(menu, R.menu.help);
    }

	@Override
	public boolean onMultiButtonSelected() {
		// ogaFragment is looked up from the layout in onCreate, so this needs the oga_fragment
		// fragment to be present in facebookpage.
		if (ogaFragment.isAnyShareActive()) {
			ogaFragment.logInWithPublish(new FacebookPageCallback(this));
		} else {
			setResult(RESULT_OK);
			finish();
		}
		
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger2.logDebug(screenName, "onActivityResult: "+requestCode+" / "+resultCode+" / "+data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
