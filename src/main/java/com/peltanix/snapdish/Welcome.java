/*
 * Entry screen for signed-out users, with Facebook, sign-up and login buttons, a tutorial pager
 * with a page indicator, and a one-time shortcut dialog. The Facebook button starts the connection
 * activity with request code 903. onActivityResult then either logs in to the API with the stored
 * Facebook token or, on failure, clears the Facebook session and falls back to sign-up. The pager
 * is rebuilt in every onStart and released in onStop, so those two must stay paired.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;
import com.peltanix.snapdish.ui.FixedViewPager;
import com.peltanix.snapdish.ui.adapter.TutorialPagerAdapter;

/**
 * The activity itself is registered as each button's listener, so taps arrive in onClick below.
 */
public class Welcome extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome);
		
		setActionBarTitle(null);

		findViewById(R.id.button_facebook).setOnClickListener(this);
		findViewById(R.id.button_signup).setOnClickListener(this);
		TextView footerButton = (TextView)findViewById(R.id.button_footer_login);
		footerButton.setOnClickListener(this);
		// The cast requires the footer text to be stored as a Spannable; any other text type would
		// throw ClassCastException. Only the first bold StyleSpan found is recolored, over exactly
		// its own start and end.
		Spannable s = (Spannable)footerButton.getText();
		if(s!=null) {
			StyleSpan[] boldSpans = s.getSpans(0, s.length()-1, StyleSpan.class);
			if(boldSpans.length>0) {
				int ss = s.getSpanStart(boldSpans[0]);
				int se = s.getSpanEnd(boldSpans[0]);
				s.setSpan(new ForegroundColorSpan(0xFF347ED1), ss, se, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	public void onStart() {
		super.onStart();
		
		FixedViewPager mPager = (FixedViewPager) findViewById(R.id.pager_tutorial);
		// A new adapter is attached on every start, matching the release of the pager in onStop.
		mPager.setAdapter( new TutorialPagerAdapter(this) );

		CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The indicator forwards page changes to PagerArrowListener as the user moves between
		// pages.
		mIndicator.setOnPageChangeListener(new PagerArrowListener( this, mPager));
	}
	
	public void onResume() {
		super.onResume();		

		// Show shortcut help dialog on first launch.
		SharedPreferences prefs = getSharedPreferences("SnapDishLaunched", Context.MODE_PRIVATE);
		boolean launched = prefs.getBoolean("LAUNCHED", false);
		if(!launched) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.shortcut_dialog, null);
			
			DialogInterface.OnClickListener optionClickListener = new ShortcutDialogListener( this );
			
			new AlertDialog.Builder(this).setTitle(R.string.shortcut_title).setView(view).setCancelable(true).setPositiveButton(R.string.yes, optionClickListener).setNegativeButton(R.string.no, null).show();

			// The flag is committed right after the dialog is shown, so it appears only on the
			// first resume ever, whether the user answers yes, no or cancels.
			prefs.edit().putBoolean("LAUNCHED", true).commit();
		}
	}
	
	public void onStop() {
		super.onStop();
		
		Utils.releaseViewById(this, R.id.pager_tutorial);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Result of the ConnectionFacebook activity that onClick starts with the same request
		// code.
		case 903:
			if(resultCode==RESULT_OK) {
				loginWithFacebookToken();
			} else {
				// Something went wrong with the Facebook login so clear the session and just SignUp.
                LoginManager.getInstance().logOut();
                SocialAccount fbAccount = new SocialAccount(SocialService.FACEBOOK).load();
				if(fbAccount.getId()!=null) {
					fbAccount.clear();
				}
				// After clearing, getId is expected to be null, so SignUp opens with an empty
				// form.
				signUpWithFacebook();
			}
			break;
		}
	}
	
	public void onBackPressed() {
		App.showExitDialog(this);
	}
	@Override
	public boolean shouldShowTitle() {
		return false;
	}

	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.button_facebook:
			intent = new Intent(this, ConnectionFacebook.class);
			// Email is requested because signUpWithFacebook reads it from the stored account to
			// fill the form.
			intent.putExtra("com.peltanix.snapdish.PERMISSIONS", new String[]{
					Permissions.EMAIL.getValue(),
					Permissions.USER_FRIENDS.getValue()
			});
			startActivityForResult(intent, 903);
			break;
		case R.id.button_signup:
			intent = new Intent(this,SignUp.class);
			startActivity(intent);
			break;
		case R.id.button_footer_login:
			intent = new Intent(this,Login.class);
			startActivity(intent);
			break;
		}
	}
			
	private void loginWithFacebookToken() {
		SocialAccount fbAccount = new SocialAccount(SocialService.FACEBOOK).load();
		Logger2.logInfo(this.screenName, "try to loing with token");
		// The stored account's key is sent as the login credential. FacebookLoginListener also
		// receives the account, and failures go to FacebookTokenLoginErrorListener.
		ApiClient.INSTANCE.login(getRequestTag(), new FacebookLoginListener(this, fbAccount),
				new FacebookTokenLoginErrorListener(this), fbAccount.getKey());
	}

	/**
	 * Launch SignUp activity. If the user has a Facebook account connection it will pull in all the
	 * user details to auto fill the form.
	 */
	/* package */ void signUpWithFacebook() {
		Intent intent = new Intent(this, SignUp.class);
		SocialAccount fbAccount = new SocialAccount(SocialService.FACEBOOK).load();
		// Without a stored Facebook id no extras are added and SignUp opens empty. Otherwise it
		// passes the name, the email, a large Graph picture URL built from the id, and the service
		// slug.
		if(fbAccount.getId()!=null) {
			intent.putExtra("com.peltanix.snapdish.NAME", fbAccount.getName());
			intent.putExtra("com.peltanix.snapdish.EMAIL", fbAccount.getString2("email") );
			intent.putExtra("com.peltanix.snapdish.IMAGE_URL", "https://graph.facebook.com/"+fbAccount.getId()+"/picture?type=large" );
			intent.putExtra("com.peltanix.snapdish.SIGNUP_TYPE", fbAccount.getService().getSlug());
		}
		startActivity(intent);
	}
}
