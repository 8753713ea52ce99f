/*
 * Screen for finding or inviting friends through two address-book screens and three social
 * services. For a service whose saved account is usable, a click opens FindConnection with that
 * service's slug; otherwise it opens the service's connection screen for a result, and a RESULT_OK
 * under code 903, 906 or 910 then opens FindConnection. onResume shows each service's saved
 * account name, and the mixi row appears only when the findfriends array lists it. During signup,
 * back is blocked and the menu shows a forward item whose handler opens FeaturedUserActivity.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.connection.ConnectionMixi;
import com.peltanix.snapdish.connection.ConnectionTwitter;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;

import org.json.JSONObject;

public class Friend extends BaseActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.friend);
      this.setActionBarTitle(getString(R.string.find_friends) + " / " + getString(R.string.invite));
      
      // The activity itself handles these clicks in onClick, which passes each click to the
      // superclass first.
      findViewById(R.id.layout_contact).setOnClickListener(this);
      findViewById(R.id.layout_invite).setOnClickListener(this);
      findViewById(R.id.layout_share_facebook).setOnClickListener(this);
      findViewById(R.id.layout_share_twitter).setOnClickListener(this);
      findViewById(R.id.layout_share_mixi).setOnClickListener(this);
   }
   
   @Override
   public void onResume() {
      super.onResume();
      
      // Each entry is a JSON string holding a service name and the key of its preferences file.
      String[] findFriends = getResources().getStringArray(R.array.findfriends);

      showSavedUser("Facebook", "facebook", R.id.text_facebook_user);
      showSavedUser("Twitter", "twitter", R.id.text_twitter_user);
      
      for (String json: findFriends) {
         try {
            // A malformed entry is logged and skipped, and the remaining entries are still
            // processed.
            JSONObject jobj = new JSONObject(json);      
            if (jobj.getString("name").equals("mixi")) {
               // Only an entry named "mixi" reveals its row; that entry's key names the
               // preferences file read for the account name.
               findViewById(R.id.layout_share_mixi).setVisibility(View.VISIBLE);
               showSavedUser(jobj.getString("name"), jobj.getString("key"), R.id.text_mixi_user);
            }
         } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
         }
      }
   }
   
   @Override
   public void onBackPressed() {
      // During signup, leaving is refused with a toast.
      if (App.signup) {
         Toast.makeText(this, R.string.alert_exit_app, Toast.LENGTH_SHORT).show();
      } else {
         super.onBackPressed();
      }
   }
   
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The codes match those used in onClick (903, 906, 910); cancelled results and other codes
      // do nothing.
      if (resultCode == Activity.RESULT_OK) {
         switch (requestCode) {
            case 903:
               startActivity(buildConnectIntent(SocialService.FACEBOOK));
               break;
            case 906:
               startActivity(buildConnectIntent(SocialService.MIXI));
               break;
            case 910:
               startActivity(buildConnectIntent(SocialService.TWITTER));
               break;
         }
      }
   }
	
   @Override
   public void onClick(View v) {
      super.onClick(v);
      switch (v.getId()) {
         case R.id.layout_contact:
            startActivity(new Intent(this.getApplicationContext(), ContactsUserListActivity.class));
            Tracking.trackEvent(this, TrackEventType.UI, "click", "find friend - address book");
            break;
         case R.id.layout_invite:
            startActivity(new Intent(this.getApplicationContext(), SelectContactUserList.class));
            Tracking.trackEvent(this, TrackEventType.UI, "click", "invite friend - address book");
            break;
         case R.id.layout_share_facebook:
            if (new SocialAccount(SocialService.FACEBOOK).load().isUsable()) {
               startActivity(buildConnectIntent(SocialService.FACEBOOK));
            } else {
               Intent intent = new Intent(v.getContext(), ConnectionFacebook.class);
               // The connection screen is asked for the user_friends permission only.
               intent.putExtra("com.peltanix.snapdish.PERMISSIONS", new String[] { Permissions.USER_FRIENDS.getValue() });
               this.startActivityForResult(intent, 903);
            }
            Tracking.trackEvent(this, TrackEventType.UI, "click", "find friend - "+SocialService.FACEBOOK.getSlug());
            break;
         case R.id.layout_share_twitter:
            if (new SocialAccount(SocialService.TWITTER).load().isUsable()) {
               startActivity(buildConnectIntent(SocialService.TWITTER));
            } else {
               this.startActivityForResult(
                     new Intent(this, ConnectionTwitter.class),
                     910
               );
            }
            Tracking.trackEvent(this, TrackEventType.UI, "click", "find friend - "+SocialService.TWITTER.getSlug());
            break;
         case R.id.layout_share_mixi:
            if (new SocialAccount(SocialService.MIXI).load().isUsable()) {
               startActivity(buildConnectIntent(SocialService.MIXI));
            } else {
               this.startActivityForResult(
                     new Intent(this, ConnectionMixi.class),
                     906
               );
            }
            Tracking.trackEvent(this, TrackEventType.UI, "click", "find friend - "+SocialService.MIXI.getSlug());
            break;
      }
   }
   
   private Intent buildConnectIntent(SocialService service) {
      Intent intent = new Intent(this, FindConnection.class);
      // The service slug under the TAG extra tells FindConnection which service to use.
      intent.putExtra("com.peltanix.snapdish.TAG", service.getSlug());
      return intent;
   }
   
   /*
    * Menu 
   */
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      // The help menu appears only after signup and while signed in; otherwise a forward item is
      // added.
      if (!App.signup && ApiClient.INSTANCE.isSignedIn()) {
         inflater.inflate(R.menu.help, menu);
      } else {
         addMultiItemWithIcon(menu, R.string.next, R.drawable.ic_action_forward);
      }
      return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onMultiButtonSelected() {
      startActivity(new Intent(this, FeaturedUserActivity.class));
      return true;
   }
   
   @Override
   public boolean shouldShowTitle() {
      // The title is hidden during signup.
      return !App.signup;
   }
   
   /**
    * Reads the saved name under "nm" from the preferences file named key and shows the view only
    * when the name is non-empty; on any error, the view is cleared and hidden.
    */
   private void showSavedUser(String name, String key, int id) {
      TextView target = (TextView)findViewById(id);
      try {
         SharedPreferences prefs = getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
         target.setText(prefs.getString("nm", ""));
         if (!target.getText().equals("")) {
            target.setVisibility(View.VISIBLE);
         } else {
            target.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         target.setText("");
         target.setVisibility(View.GONE);
         e.printStackTrace();
         Tracking.logException(e);
      }
   }

}
