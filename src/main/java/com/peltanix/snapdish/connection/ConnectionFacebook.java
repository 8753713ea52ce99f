/*
 * Runs a Facebook login for a set of permissions passed in by the caller and relays the login
 * activity's result to the SDK. onCreate picks the permissions, creates the CallbackManager and
 * starts the login at once. onActivityResult must forward every result to that manager, or the
 * FacebookLoginCallback2 registered with it is never called. The back key sets RESULT_OK or
 * RESULT_CANCELED depending on whether Open Graph is enabled.
 */
package com.peltanix.snapdish.connection;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.internal.LoginAuthorizationType;
import com.facebook.login.LoginManager;
import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;
import com.peltanix.snapdish.social.facebook.Permissions;

import java.util.Arrays;

public class ConnectionFacebook extends BaseActivity {

	public static final String TAG = ConnectionFacebook.class.getSimpleName();

	protected String serviceName = "Facebook";
	protected String serviceSlug = "facebook";
	
	private CallbackManager callbackManager;
	private int requestState;
	private String[] permissions; // Permissions requested by the caller
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The wait layout is set only when Open Graph is enabled; otherwise the activity shows no
		// layout of its own while the login runs.
		if (FacebookOpenGraph.isOpenGraphEnabled()) {
			setContentView(R.layout.cmn_wait);
		}
		
		// get the requested permissions from the calling intent (or use defaults)
        permissions = getIntent().getStringArrayExtra("com.peltanix.snapdish.PERMISSIONS");
        // Without the extra, the request falls back to the email and friends permissions.
        if (permissions == null) {
            permissions = new String[] { Permissions.EMAIL.getValue(), Permissions.USER_FRIENDS.getValue() };
        }
		
		requestState = 0;
        callbackManager = CallbackManager.Factory.create();
    
		loginWithPermissions(savedInstanceState);
	}
	
	@Override
    public void onBackPressed() {
		// With Open Graph enabled, backing out counts as skipping; otherwise the activity is cancelled
        setResult(FacebookOpenGraph.isOpenGraphEnabled() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Logger2.logDebug(screenName, "onActivityResult: "+requestCode+" / "+resultCode+" / "+data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
	private void loginWithPermissions(Bundle savedInstanceState) {
		boolean hasPublish = false;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback2(this));
        // A single publish-type entry is enough to send the whole list through the publish login;
        // with none, or an empty list, the read login is used.
        if (this.permissions != null) {
            for (String p : this.permissions) {
                if (Permissions.fromString(p).getType() == LoginAuthorizationType.PUBLISH) {
                    hasPublish = true;
                    break;
                }
            }
        }
        
        if (hasPublish) {
        	LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(permissions));
        } else {
        	LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permissions));
        }
	}
}
