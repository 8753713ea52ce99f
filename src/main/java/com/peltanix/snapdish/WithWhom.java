/*
 * Edits the list of people a dish was shared with. Tapping family adds a fixed entry. The
 * SnapDish, history and social rows open FindWithWhom with the selected friends of that type, and
 * a social row first runs the service's connection activity when no valid account is stored.
 * Results from those screens are merged into selectedFriends without duplicates and the rows are
 * redrawn. The done button stores every selected friend in the withHistory preferences and returns
 * them as legacy strings; hasChanges decides whether back asks first.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.connection.ConnectionMixi;
import com.peltanix.snapdish.connection.ConnectionTwitter;
import com.peltanix.snapdish.libs.ActivityUtils;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;
import com.peltanix.snapdish.ui.adapter.FriendViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose who the dish was with.
 * Options are:
 * Family - simple click option
 * Snapdish - SnapDish users
 * Facebook - Facebook friends
 * Twitter - Twitter friends
 * Mixi - Mixi friends
 * History - earlier choices
 */
public class WithWhom extends BaseActivity {
	/**
	 * Holds one inflated row for each entry in selectedFriends, rebuilt by refreshFriendViews.
	 */
	LinearLayout friendsContainer;
	/**
	 * Set when family is added or a picker returns RESULT_OK; onBackPressed reads it.
	 */
	boolean hasChanges;
	/**
	 * An ordered selection that the other methods read. Family is inserted at the front, and
	 * picker results are appended.
	 */
	ArrayList<GourmetFriend> selectedFriends = new ArrayList<GourmetFriend>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.with_whom);
		setActionBarTitle(getString(R.string.with_whom));

		findViewById(R.id.layout_with_family).setOnClickListener(this);
		findViewById(R.id.layout_with_snapdish).setOnClickListener(this);
		findViewById(R.id.layout_with_facebook).setOnClickListener(this);
		findViewById(R.id.layout_with_twitter).setOnClickListener(this);
		findViewById(R.id.layout_with_history).setOnClickListener(this);
		// Only offer Mixi for the Japanese language.
        if (App.language.equalsIgnoreCase("ja")) {
		    findViewById(R.id.layout_with_mixi).setVisibility(View.VISIBLE);
			findViewById(R.id.separator_mixi).setVisibility(View.VISIBLE);
		    findViewById(R.id.layout_with_mixi).setOnClickListener( this );
        } else {
	    	findViewById(R.id.layout_with_mixi).setVisibility(View.GONE);
	    	findViewById(R.id.separator_mixi).setVisibility(View.GONE);
        }

		friendsContainer = (LinearLayout)findViewById( R.id.list );
		
		// Friends passed by the caller seed the selection before the first draw.
		loadFriendsFromIntent(getIntent());
	}	

	public void onResume() {
		super.onResume();
		
		// The rows are redrawn on every resume.
		refreshFriendViews();
		ActivityUtils.delay(this, 800);
	}
	
	/**
	 * Loads any friends passed in the new intent.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replace the current intent with this one.
		setIntent(intent);
		// Friends from the new intent are merged into the existing selection rather than replacing
		// it.
		loadFriendsFromIntent(intent);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		addDoneItem(menu);	
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMultiButtonSelected() {
		saveAndFinish();
		return true;
	}	

	public void onBackPressed() {
		// With unsaved changes the back key asks first, and the dialog cannot be dismissed without
		// choosing an answer.
		if( hasChanges ) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);		
	        dialog.setMessage(getString(R.string.return_to_save_contents))
	        .setCancelable(false)
	        .setPositiveButton(getString(R.string.yes), new RetryDialogListener(this) )
	        .setNegativeButton(getString(R.string.no), new CancelDialogListener(this) )
	        .create().show();
        } else {
        	super.onBackPressed();
        }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent ;

		switch( requestCode ) {
		// Codes 106, 107 and 108 come back from the connection activities. Whatever the result
		// code, the matching FindWithWhom picker opens next, using the same picker request code as
		// onClick.
		case 106:
			intent = createFindIntent( "fb" );
 		    startActivityForResult(intent, 903);
			break;
		case 107:
			intent = createFindIntent( "tw" );
			startActivityForResult(intent, 910);
			break;
		case 108:
			intent = createFindIntent( "mx" );
			startActivityForResult(intent, 906);
			break;

		// Any other code is a picker result. Only RESULT_OK marks changes and merges the returned
		// friends.
		default:
			if( resultCode==RESULT_OK ) {
				hasChanges = true;
				loadFriendsFromIntent(data);
			}
			break;
		}
	}
	

    public void onClick(View v) {
    	Intent intent;
        switch(v.getId()) {
            case R.id.layout_with_family:
    			// Family can be added only once, and it goes first so it leads the list.
    			if(!selectedFriends.contains(GourmetFriend.FAMILY)) {
    				hasChanges = true;
    				selectedFriends.add(0, GourmetFriend.FAMILY);
    				refreshFriendViews();
    			}
                break;
            case R.id.layout_with_snapdish:
    			intent = createFindIntent( "snpd" );
    			startActivityForResult( intent, 913);
                break;
            case R.id.layout_with_facebook:
            	// A valid stored Facebook account goes straight to the picker. Otherwise the
            	// connection activity asks for the friends permission and reports back under 106.
            	SocialAccount fbAccount = new SocialAccount(SocialService.FACEBOOK).load(); 
            	if( fbAccount.isValid() ) {
	    			intent = createFindIntent( "fb" );
	    		    startActivityForResult(intent, 903);
            	} else {
            		intent = new Intent(this, ConnectionFacebook.class);
                	intent.putExtra("com.peltanix.snapdish.PERMISSIONS",new String[] {
                			Permissions.USER_FRIENDS.getValue()
                	});
        			startActivityForResult(intent, 106);
            	}
                break;
            case R.id.layout_with_twitter:
            	// Twitter and Mixi follow the same pattern, with 107 and 108.
            	SocialAccount twAccount = new SocialAccount(SocialService.TWITTER).load();
            	if( twAccount.isValid() ) {
	    			intent = createFindIntent( "tw" );
	    			startActivityForResult(intent, 910);
            	} else {
	    			intent = new Intent( this, ConnectionTwitter.class );
	    			startActivityForResult(intent, 107);
            	}
                break;
            case R.id.layout_with_mixi:
            	SocialAccount mixiAccount = new SocialAccount(SocialService.MIXI).load();
            	if( mixiAccount.isValid() ) {
	    			intent = createFindIntent( "mx" );
	    			startActivityForResult(intent, 906);
            	} else {
            		intent = new Intent( this, ConnectionMixi.class );
        			startActivityForResult(intent, 108);
            	}
                break;
            case R.id.layout_with_history:
                intent = new Intent(this, FindWithWhom.class);
                intent.putExtra( "com.peltanix.snapdish.DATATYPE", "history" );
                // The history picker receives every selected friend, because getLegacyStrings
                // treats history as matching all types.
                intent.putStringArrayListExtra( "com.peltanix.snapdish.WITHWHOM", getLegacyStrings("history") );
                startActivityForResult(intent,105);
                break;
            default:
                super.onClick(v);
        }
    }
    
    private Intent createFindIntent( String  datatype) {
    	Intent intent = new Intent(this, FindWithWhom.class);
    	intent.putExtra("com.peltanix.snapdish.DATATYPE",datatype);
    	// Preselected friends are limited to the given type, so each picker sees only its own
    	// service's entries.
    	intent.putStringArrayListExtra("com.peltanix.snapdish.WITHWHOM", getLegacyStrings(datatype) );
    	return intent;
    }
    
    private void loadFriendsFromIntent(Intent data) {
        // An intent without the WITHWHOM extra leaves the selection untouched. Duplicates are
        // found with contains, so a friend already selected keeps its place.
        if( data.hasExtra("com.peltanix.snapdish.WITHWHOM") ) {
        	ArrayList<String> withwhoms = data.getStringArrayListExtra("com.peltanix.snapdish.WITHWHOM");
        	List<GourmetFriend> friends = GourmetFriend.fromLegacyStringArray(withwhoms);
        	
			for(GourmetFriend friend : friends) {
				if(!selectedFriends.contains(friend) ) {
					selectedFriends.add( friend );
        		}
			}
			refreshFriendViews();
        }
    }

	private void refreshFriendViews() {
		this.friendsContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from( this );
        // Avatars are loaded at 40 dp converted to pixels.
        int dpx = App.dpToPx( 40 );
		for( GourmetFriend friend : selectedFriends ) {
        	int iconId = 0; 
    		// The row is inflated against the container without being attached, so its layout
    		// params apply, and addView below does the attaching.
    		View view = inflater.inflate( R.layout.zzz_with_whom, friendsContainer, false );
        	if( view==null ) {
        		break;
        	}
        	FriendViewHolder holder = new FriendViewHolder();
			holder.nameText = (TextView)view.findViewById( R.id.text_user_name );
			holder.screenNameText = (TextView)view.findViewById( R.id.text_user_screen );
			holder.userImage = (ImageView)view.findViewById( R.id.image_user );
			holder.iconImage = (ImageView)view.findViewById( R.id.image_icon );
			holder.checkImage = (ImageView)view.findViewById( R.id.image_check );

    		if( "family".equals(friend.getType()) ) {
    			holder.nameText.setText( getString( R.string.family ) );    			
    			holder.screenNameText.setText( getString( R.string.user_name_will_not_display ));
    		} else {
    			holder.screenNameText.setText( friend.getAccountName() );    			
    			holder.nameText.setText( friend.getFullName() );
    		}
			holder.userImage.setVisibility( View.VISIBLE );
			// A white placeholder is shown until an image is set or loaded.
			holder.userImage.setImageResource( android.R.color.white);

    		// Family entries, matched by id or type, get the family drawable, and SnapDish users
    		// load their image by id. Everyone else loads from their image URL and gets a service
    		// badge for fb, tw or mx.
    		if( friend.getId().equals("snapdishfamily") || friend.getType().equals("family") ) {
    			holder.userImage.setImageResource( R.drawable.ic_social_family );
    		} else if( friend.getType().equals("snpd") ) {
     			ImageManager.load(ApiClient.UrlType.USER_IMAGE,friend.getId(),holder.userImage,dpx,true);
    		} else {
    			ImageManager.load(ApiClient.UrlType.URL, friend.getImageUrl(), holder.userImage,dpx,true);
    			if( "fb".equals(friend.getType()) ) {
    				iconId = R.drawable.ic_social_facebook;
	   	   		} else if( "tw".equals(friend.getType()) ) {
    				iconId = R.drawable.ic_social_twitter;
	   	   		} else if( "mx".equals(friend.getType()) ) {
    				iconId = R.drawable.ic_social_mixi;
	   	   		} else {
	   	   			// Show nothing
	   	   		}
    		}
   			if( iconId!=0 ) {
   				holder.iconImage.setVisibility( View.VISIBLE );
   				holder.iconImage.setImageResource( iconId );
   			} else {
   				holder.iconImage.setVisibility( View.GONE );
   			}
			holder.checkImage.setImageResource( R.drawable.check_on );
			// Each row gets a RemoveFriendClickListener bound to its own friend.
			view.setOnClickListener( new RemoveFriendClickListener(this, friend ) );
    		friendsContainer.addView( view );
        }
    	this.friendsContainer.invalidate();
	}
	
	private ArrayList<String> getLegacyStrings(String datatype) {
		ArrayList<String> buf = new ArrayList<String>();
		for(GourmetFriend friend : selectedFriends) {
			// Example: with family, fb A and tw B selected, "fb" yields only A's string, while
			// "history" yields all three.
			if( "history".equals(datatype) || friend.getType().equals(datatype) ) {
				buf.add( friend.toLegacyString() );
			}
		}
		return buf;
	}
	
	private void saveHistory(List<GourmetFriend> friends) {
		SharedPreferences prefs = getSharedPreferences( "withHistory" , Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		for(GourmetFriend friend : friends) {
			// Keys are friend ids, so saving the same friend again overwrites the earlier entry
			// instead of adding another.
			edit.putString(friend.getId(), friend.toLegacyString());
		}
		edit.commit();		
	}
	
	/*package*/ void saveAndFinish() {
		saveHistory(selectedFriends);
		Intent data = new Intent();
		// The caller receives the full selection as legacy strings under WITHWHOM, the same extra
		// that loadFriendsFromIntent reads.
		data.putStringArrayListExtra("com.peltanix.snapdish.WITHWHOM", GourmetFriend.toLegacyStringArray(selectedFriends));
		setResult(RESULT_OK,data);
		finish();
	}
}
