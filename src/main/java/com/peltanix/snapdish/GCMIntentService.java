/*
 * Receives push messages, turns each into a status-bar notification, and keeps the device's push
 * token matched with the API server. syncCloudRegistration asks the registrar to register or
 * unregister. The registrar then calls onRegistered or onUnregistered, which pass the token, or
 * null, to sendTokenToServer. Each message goes from onMessage to showNotification, which reads
 * the "t" extra to choose the text, large icon and tap target, records a tracking event, may
 * attach a big picture, posts the notification and then schedules a badge update.
 */
package com.peltanix.snapdish;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.EvernoteConfig;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.NavigationIntents;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Notice;
import com.peltanix.snapdish.model.Promotion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class GCMIntentService extends GCMBaseIntentService implements EvernoteConfig {

	/**
	 * Maps the short "t" code of a message to the label used in tracking events; codes not in the
	 * map are tracked as "unknown type: " plus the code, so a missing "t" gives "unknown type:
	 * null".
	 */
	private static HashMap<String, String> typeLabels = new HashMap<String, String>();
	
	static {
		typeLabels.put("fl", "follow");
		typeLabels.put("lk", "yummy");
		typeLabels.put("rs", "resnap");
		typeLabels.put("cmt", "comment");
		typeLabels.put("re", "reply");
		typeLabels.put("men", "mention");
		typeLabels.put("cmp", "campaign");
		typeLabels.put("mon", "monitor");
		typeLabels.put("day", "day of");
		typeLabels.put("ser", "serial story");
		typeLabels.put("txt", "text");
		typeLabels.put("intent", "app intent");
		typeLabels.put("general", "general notice");
		typeLabels.put("ww", "with whom");
	}
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("SnapDish", "GCM ERROR = " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		showNotification(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String deviceRegistrationID) {
		// A new token goes straight to the API server; if no user is signed in it is dropped, and
		// a later syncCloudRegistration resends the stored id while the registrar reports it as
		// not registered on the server.
		sendTokenToServer(this, deviceRegistrationID);
	}

	@Override
	protected void onUnregistered(Context context, String deviceRegistrationID) {
		// The API server is told to forget the token only if the registrar has it marked as
		// registered there; the null token makes sendTokenToServer call the unregister endpoint.
		if(GCMRegistrar.isRegisteredOnServer(context)) {
			sendTokenToServer(this, null);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String deviceRegistrationID) {
		return super.onRecoverableError(context, deviceRegistrationID);
	}

	public static void syncRegistration(boolean shouldRegister) {
		syncCloudRegistration(shouldRegister, false);
	}

	/**
	 * When shouldRegister is false, unregistering is requested. When it is true, an empty stored
	 * id (the registrar's value for "no registration") starts an asynchronous registration that
	 * finishes in onRegistered. An existing id is resent only if the server lacks it or
	 * updateRegistrationOnServer forces it. A checkDevice or checkManifest failure, or any other
	 * exception, is logged and swallowed.
	 */
	public static void syncCloudRegistration(boolean shouldRegister, boolean updateRegistrationOnServer) {
		final Context context = App.getInstance();

		try {
			GCMRegistrar.checkDevice(context);

			GCMRegistrar.checkManifest(context);

			final String regId = GCMRegistrar.getRegistrationId(context);

			if(!shouldRegister) {
				Logger2.logDebug("GCMBaseIntentService", "GCM should unregister");

				GCMRegistrar.unregister(context);
			}
			else {
				if("".equals(regId)) {
					Logger2.logDebug("GCMBaseIntentService", "GCM should register");

					GCMRegistrar.register(context, new String[] { "YOUR_GCM_SENDER_ID" });
				}
				else if(regId != null) {
					if(!GCMRegistrar.isRegisteredOnServer(context) || updateRegistrationOnServer) {
						Logger2.logDebug("GCMBaseIntentService", "GCM should update the token on the server side");

						// register token on API server
						sendTokenToServer(context, regId);
					}
				}
			}
		}
		catch(Exception e) {
			// just log exception
			e.printStackTrace();
			Tracking.logException(e);
		}
	}

	/**
	 * Does nothing without a signed-in user. A null token drops this device on the API; otherwise
	 * the token is sent with a label built as brand, space, model, slash, device.
	 */
	public static void sendTokenToServer(Context context, String appToken) {
		if(ApiClient.INSTANCE.isSignedIn()) {
			if(appToken == null) {
				ApiClient.INSTANCE.unregisterCloudMessaging(context, new GcmUnregisterListener2(),
						new ErrorLogListener());
			}
			else {
				ApiClient.INSTANCE.registerCloudMessaging(context, new GcmRegisterListener(),
						new GcmUnregisterErrorListener(),
						appToken, android.os.Build.BRAND + " " + android.os.Build.MODEL + "/" + android.os.Build.DEVICE);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, Intent intent) {
		// Without a signed-in user the message is dropped and the loss is reported to crash
		// tracking.
		if (!ApiClient.INSTANCE.isSignedIn()) {
			Tracking.logException(new Throwable("We lost the API key when receiving gcm"));
			return;
		}

		// These defaults stay in use when there are no extras, the type is unmatched, or a
		// "general" notice cannot be fetched.
		String text = buildNoticeMessage();

		Intent homeIntent = new Intent(context, Root.class);
		homeIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		boolean news = false;
		
		TaskStackBuilder taskContentIntent = null;
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String type = extras.getString("t");

			com.peltanix.snapdish.libs.Tracking.TrackEventType trackType = com.peltanix.snapdish.libs.Tracking.TrackEventType.NOTIFICATION;
			// For "t" = "lk" the label is "yummy".
			String trackLabel = typeLabels.containsKey(type) ? typeLabels.get(type) : ("unknown type: " + type);

			// These tracking extras ride only on this default Root intent; branches below that
			// assign a new homeIntent or build a back stack drop them.
			homeIntent.putExtra("com.peltanix.snapdish.TRACK_CATEGORY", trackType.toString());
			homeIntent.putExtra("com.peltanix.snapdish.TRACK_ACTION", "click");
			homeIntent.putExtra("com.peltanix.snapdish.TRACK_LABEL", trackLabel);

			Tracking.trackEvent(this, trackType,  "receive", trackLabel);
			Logger2.logDebug("GCMBaseIntentService", "receive tracking: " + trackType + " : " + trackLabel);
			
			// Social types pass true so the actor's "nm" or "sn" fills the string, and they open
			// the root screen through buildHomeIntent. News types pass false so "txt" or "nm" is
			// used, and they set news, which selects a separate notification id and raises the
			// news badge.
			if ("fl".equals(type)) {
				// following user
				text = getNotificationText(R.string.is_now_following_you, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("lk".equals(type)) {
				// yummied your dish
				text = getNotificationText(R.string.has_yummied_your_dish_photo, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("rs".equals(type)) {
				// resnapped your dish
				text = getNotificationText(R.string.has_resnapped_your_dish_photo, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("men".equals(type)) {
				// mentioned you
				text = getNotificationText(R.string.mentioned_you, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("cmt".equals(type)) {
				// commented your dish
				text = getNotificationText(R.string.has_commented_on_your_dish_photo, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("re".equals(type)) {
				// replied to your comment
				text = getNotificationText(R.string.replied_to_your_comment, extras, true);
				homeIntent = buildHomeIntent(context);
			}
			else if ("mon".equals(type)) {
				// monitor
				text = getNotificationText(R.string.notification_monitor, extras, false);
				news = true;
				homeIntent = NavigationIntents.rootIntent(context, 1, true);
				homeIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Tracking.trackEvent(this, trackType, "receive", trackLabel);
			}
			else if ("cmp".equals(type)) {
				// campaign
				text = getNotificationText(R.string.notification_others, extras, false);
				Intent promotionIntent = new Intent(context, PromotionActivity.class);
				promotionIntent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CAMPAIGN);
				promotionIntent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
				promotionIntent.putExtra("com.peltanix.snapdish.ID", extras.getString("id"));
				promotionIntent.putExtra("com.peltanix.snapdish.TITLE", extras.getString("nm"));

				// TaskStackBuilder puts the root screen beneath the promotion screen, so Back from
				// the promotion lands on root.
				taskContentIntent = NavigationIntents.buildBackStack(context, promotionIntent,
						new Intent[] { NavigationIntents.rootIntent(context, 1) });
				news = true;
				Tracking.trackEvent(this, trackType, "receive", trackLabel);
			}
			else if ("day".equals(type)) {
				// day 
				text = getNotificationText(R.string.notification_today, extras, false);
				Intent promotionIntent2 = new Intent(context, PromotionActivity.class);
				promotionIntent2.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.THEME);
				promotionIntent2.putExtra("com.peltanix.snapdish.TITLE", extras.getString("nm"));
				taskContentIntent = NavigationIntents.buildBackStack(context, promotionIntent2,
						new Intent[] { NavigationIntents.rootIntent(context, 1) });
				news = true;
				Tracking.trackEvent(this, trackType, "receive", trackLabel);
			}
			else if ("ser".equals(type)) {
				// column
				text = getNotificationText(R.string.notification_column, extras, false);
				Intent promotionIntent3 = new Intent(context, PromotionActivity.class);
				promotionIntent3.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.SERIAL_STORY);
				promotionIntent3.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
				promotionIntent3.putExtra("com.peltanix.snapdish.ID", extras.getString("nm"));
				promotionIntent3.putExtra("com.peltanix.snapdish.TITLE", extras.getString("nm"));
				taskContentIntent = NavigationIntents.buildBackStack(context, promotionIntent3,
						new Intent[] { NavigationIntents.rootIntent(context, 1) });
				news = true;
				Tracking.trackEvent(this, trackType, "receive", trackLabel);
			}
			else if ("txt".equals(type)) {
				// custom text
				text = getNotificationText(R.string.notification_others, extras, false);
				homeIntent = NavigationIntents.rootIntent(context, 1, true);
				homeIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				news = true;
			}
			else if ("intent".equals(type)) {
				text = getNotificationText(R.string.notification_others, extras, false);
				String appIntentUri = "snapdish://main";
				if (extras.getString("id") != null) {
					appIntentUri = extras.getString("id");
				}
				homeIntent = new Intent(context, Scheme.class);
				homeIntent.setData(Uri.parse(appIntentUri));
				news = true;
			}
			else if ("general".equals(type)) {
				String noticeId = extras.getString("id");

				// Fetched synchronously here; a null notice keeps the default text and target.
				Notice notice = ApiClient.INSTANCE.getNoticeSync( null, noticeId);

				if (notice != null) {
					// set the text
					text = notice.getDescription();
					
					if (notice.getLarge() != null) {
						// shown as big picture below
						extras.putString("img", notice.getLarge());
					}

					String appIntentUri = "snapdish://main";
					if (notice.getLinkTo() != null) {
						appIntentUri = notice.getLinkTo();
					}
					homeIntent = new Intent(context, Scheme.class);
					homeIntent.setData(Uri.parse(appIntentUri));
				}
			}
			else if ("ww".equals(type)) {
				// with whom
				String withImageId = extras.getString("id");
				
				if (withImageId != null) {
					// The companion's user image is fetched over HTTP at size "64" as the large
					// icon; a failed download yields null, which leaves no large icon.
					largeIcon = downloadBitmap(ApiClient.generateUrl(UrlType.USER_IMAGE, withImageId, "64"));
				}
				
				text = getNotificationText(R.string.notification_whom, extras, true);
				
				homeIntent = buildHomeIntent(context);
			}
			
			try {
				// Whatever the type, a "did" extra names a dish to delete from local storage; a
				// failure is logged and the notification still goes out.
				String dishId = extras.getString("did");
				if (dishId != null && !"".equals(dishId)) {
					App.storageManager.deleteDish(dishId);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		}
		
		// Every notification uses request code 1, and FLAG_CANCEL_CURRENT cancels the earlier
		// pending intent with that code, so the tap target carries this message's extras.
		int requestCode = 1;
		
		PendingIntent contentIntent;
		
		if (taskContentIntent != null) {
			contentIntent = taskContentIntent.getPendingIntent(requestCode,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		else {
			contentIntent = PendingIntent.getActivity(context,
					requestCode, homeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setContentTitle(context.getString(R.string.app_name))
		        .setContentText(text)
		        .setContentIntent(contentIntent)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setLargeIcon(largeIcon)
		        .setAutoCancel(true)
		        ;
		
		// A big picture needs API 16 or later and an "img" extra, which the "general" branch may
		// have set above. The image loads synchronously for a 400 by 400 target; a null bitmap or
		// an exception leaves the plain notification.
		try {
			if (android.os.Build.VERSION.SDK_INT >= 16 && extras != null ) {
				if (extras.getString("img") != null) {
					com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					Bitmap bitmap = imageLoader.loadImageSync(extras.getString("img"),
							new com.nostra13.universalimageloader.core.assist.ImageSize(400, 400));
					
					if (bitmap != null) {
						NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
						.bigPicture(bitmap)
						.setSummaryText(text);
						
						mBuilder.setStyle(style);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
		
		// Id 11 holds news and id 10 everything else, so each message replaces the previous one of
		// its kind.
		try {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
					news ? 11 : 10, mBuilder.build());
		}
		catch(SecurityException e) {
			e.printStackTrace();
			Tracking.logException(e);
		}

		if (news) {
			App.badgeNews++;
		}
		
		Handler handler = new Handler();
		handler.post(new BadgeUpdateRunnable( this));
	}
	
	private String buildNoticeMessage() {
		// Counts this notice too: the posted BadgeUpdateRunnable raises App.badge only afterwards.
		return String.format(getString(R.string.gcm_notice_message), App.badge + 1);
	}
	
	/**
	 * Returns the generic count message when stringId is not positive. Otherwise it formats the
	 * string with one value: "nm", else "sn" when nmOrSn is true, or "txt", else "nm" when it is
	 * false; a missing value becomes "". For example, extras holding only "sn" = "cook" with
	 * nmOrSn true give a string filled with "cook".
	 */
	private String getNotificationText(int stringId, Bundle extras, boolean nmOrSn) {
		String text;
		
		if (stringId <= 0) {
			text = buildNoticeMessage();
		}
		else {
			String add = null;
			
			if (nmOrSn) {
				if (extras.containsKey("nm")) {
					add = extras.getString("nm");
				}
				else {
					add = extras.getString("sn");
				}
			}
			else {
				if (extras.containsKey("txt")) {
					add = extras.getString("txt");
				}
				else {
					add = extras.getString("nm");
				}
			}

			text = getString(stringId, add != null ? add : "");
		}

		return text;
	}
	
	/**
	 * Root intent with arguments 2 and true, used by the social types, where monitor and text
	 * notices pass 1; CLEAR_TOP drops activities above an existing root.
	 */
	private Intent buildHomeIntent(Context context) {
		Intent intent = NavigationIntents.rootIntent(context, 2, true);
		intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		return intent;
	}
	
	/**
	 * Decodes the response body of a plain connection; returns null on a bad URL, an I/O error or
	 * undecodable data.
	 */
	private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return bitmap;
    }
}
