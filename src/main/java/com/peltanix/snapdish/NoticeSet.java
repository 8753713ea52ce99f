/*
 * Settings screen for push notifications, with one row that switches this device's push
 * registration on or off and seven rows that switch single notice kinds. Every row click goes to
 * onClick, which picks the server action from the current state, sends it in the background, and
 * then flips the matching flag and check image right away without waiting for a reply. The
 * device-wide switch lives in App.notificationsEnabled and is saved to preferences, while the
 * seven per-kind flags live only in this activity and start off. NoticeSetLoadTask starts only
 * after onCreate has bound all views and fields.
 */
package com.peltanix.snapdish;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

public class NoticeSet extends BaseActivity {
	/**
	 * Per-kind flags in the same index order as noticeImages and the onClick cases: 0 followed, 1
	 * comment, 2 like, 3 reply, 4 resnap, 5 recipe, 6 snapdish. All seven start false.
	 */
	Boolean[] 		toggleStates 	= { 
		false, false, false, false, false, false, false	
	};
	/**
	 * Check images for the seven kinds, filled in onCreate in the same index order as
	 * toggleStates. onClick depends on that pairing to update the right row.
	 */
	ImageView[] 	noticeImages 	= { 
		null, null, null, null, null, null, null	
	};
	/**
	 * Progress panel that starts hidden and whose label is set to the updating text.
	 */
	LinearLayout 	waitLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_set);
		initCommonViews();

		((LinearLayout) findViewById(R.id.layout_notification_follower)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_comments)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_yummies)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_replies)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_resnaps)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_related)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_notification_news)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_show_notification)).setOnClickListener(this);

	    // status bar notifications on this device
        if (App.notificationsEnabled) {
        	((ImageView) findViewById(R.id.image_statusbar)).setImageResource(R.drawable.check_on);
        } else {
        	((ImageView) findViewById(R.id.image_statusbar)).setImageResource(R.drawable.check_off);
        }
    	
        noticeImages[0] = (ImageView) 	findViewById(R.id.image_notice1);
        noticeImages[1] = (ImageView) 	findViewById(R.id.image_notice2);
        noticeImages[2] = (ImageView) 	findViewById(R.id.image_notice3);
        noticeImages[3] = (ImageView) 	findViewById(R.id.image_notice4);
        noticeImages[4] = (ImageView) 	findViewById(R.id.image_notice5);
        noticeImages[5] = (ImageView) 	findViewById(R.id.image_notice6);
        noticeImages[6] = (ImageView) 	findViewById(R.id.image_notice7);
		
		// header
		(	(ImageView)	findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
		(	(TextView)	findViewById(R.id.text_header_title)).setText(R.string.notifications);
		(	(Button) 	findViewById(R.id.button_header_multi)).setVisibility(View.GONE);
		(	(Button) 	findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
		
		// The wait panel is hidden and labelled here, before the load task is started.
		waitLayout = (LinearLayout) findViewById(R.id.layout_noticeset_wait);
		waitLayout.setVisibility(View.GONE);
		TextView waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
		waitText.setText(R.string.updating);
		
		// Started last, so noticeImages, waitLayout and every click listener are already set when
		// it runs.
		new NoticeSetLoadTask(this).execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_help, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.layout_show_notification:
				// register or unregister this device for push notifications
				String model 	= Build.BRAND+" "+Build.MODEL+"/"+Build.DEVICE;
                	   model 	= model.replaceAll(" ", "+");
				// The registration id is read the same way for both directions and sent as the
				// token.
				String token 	= GCMRegistrar.getRegistrationId(getApplicationContext());
			    // The flag is read before it is flipped. A device that was on sends the unset
			    // request, and one that was off sends the register request, which also carries its
			    // model.
			    if (App.notificationsEnabled) {
		        	App.notificationsEnabled = false;
		        	((ImageView) findViewById(R.id.image_statusbar)).setImageResource(R.drawable.check_off);
		        	App.requestUrl(
	        			"https://api.foodshare.example/notice/device/android/unset.json"
	        			+"?api_key="+App.apiKey
	        			+"&api_secret="+App.apiSecret
	        			+"&token="+token
	        		);
			    	
		        } else {
		        	App.notificationsEnabled = true;
		        	((ImageView) findViewById(R.id.image_statusbar)).setImageResource(R.drawable.check_on);
					String url = "https://api.foodshare.example/notice/device/android.json"
		        			     +"?api_key="+App.apiKey
		        			     +"&api_secret="+App.apiSecret;
					App.requestUrl(url
		        			+"&token="+token
		        			+"&model="+model
		        	);
		        }
				// Saved after the flip so the stored "notification" value matches the new state.
				// commit writes synchronously on the UI thread.
				App.getPrefsEditor()
				   .putBoolean("notification", App.notificationsEnabled)
				   .commit();
				break;
			case R.id.layout_notification_follower:
				// The action comes from the state before the flip: off sends add and on sends del.
				// For example, toggleStates[0] false sends ("add","followed"), then becomes true
				// and shows check_on, whatever the request's outcome.
				new NoticeToggleTask(this).execute( toggleStates[0] ? "del":"add","followed" );
				
				if (toggleStates[0]) {
					toggleStates[0] = false;
					noticeImages[0].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[0] = true;
					noticeImages[0].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_comments:
				// Same pattern as the follower row, for kind "comment" at index 1.
				new NoticeToggleTask(this).execute( toggleStates[1] ? "del":"add","comment" );
				
				if (toggleStates[1]) {
					toggleStates[1] = false;
					noticeImages[1].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[1] = true;
					noticeImages[1].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_yummies:
				// The yummies row sends kind "like" at index 2.
				new NoticeToggleTask(this).execute( toggleStates[2] ? "del":"add","like" );
				
				if (toggleStates[2]) {
					toggleStates[2] = false;
					noticeImages[2].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[2] = true;
					noticeImages[2].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_replies:
				new NoticeToggleTask(this).execute( toggleStates[3] ? "del":"add","reply" );
				
				if (toggleStates[3]) {
					toggleStates[3] = false;
					noticeImages[3].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[3] = true;
					noticeImages[3].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_resnaps:
				new NoticeToggleTask(this).execute( toggleStates[4] ? "del":"add","resnap" );
				
				if (toggleStates[4]) {
					toggleStates[4] = false;
					noticeImages[4].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[4] = true;
					noticeImages[4].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_related:
				// The related row sends kind "recipe" at index 5.
				new NoticeToggleTask(this).execute( toggleStates[5] ? "del":"add","recipe" );
				
				if (toggleStates[5]) {
					toggleStates[5] = false;
					noticeImages[5].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[5] = true;
					noticeImages[5].setImageResource(R.drawable.check_on);
				}
				break;
				
			case R.id.layout_notification_news:
				// The news row sends kind "snapdish" at index 6, the last slot of both arrays.
				new NoticeToggleTask(this).execute( toggleStates[6] ? "del":"add","snapdish" );
				
				if (toggleStates[6]) {
					toggleStates[6] = false;
					noticeImages[6].setImageResource(R.drawable.check_off);
				} else {
					toggleStates[6] = true;
					noticeImages[6].setImageResource(R.drawable.check_on);
				}
				break;
		}
	}
}
