/*
 * Static entry point to several analytics and crash-reporting libraries, gated by the enabled
 * flag. initialize sets up the crash reporters with the signed-in user's id and screen name.
 * trackActivityStart and trackActivityStop bracket each activity's session. The trackEvent
 * overloads all end in trackEventWithDimensions, which sends an Analytics event, passes it to
 * ABTesting and may publish a Facebook Open Graph action. logException reports handled errors to
 * both crash reporters, and most library calls are wrapped so a failure is logged instead of
 * thrown.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Tracking {
    public static final String TAG = Tracking.class.getSimpleName();
    
	/**
	 * Each method that tests this flag does nothing when it is false. trackAdImpressions still
	 * reports to the API either way.
	 */
	private static boolean enabled = true;
	
	public static enum TrackEventType {
        SYSTEM, UI, LIST, NOTIFICATION, SOCIAL, PROMO; 
        
        /**
         * The match is exact and case-sensitive, so "UI" gives UI while "ui" or null gives null,
         * and trackEventWithDimensions then refuses the event.
         */
        public static TrackEventType fromString(String string) {
			for (TrackEventType cat : TrackEventType.values()) {
				if (cat.toString().equals(string))
					return cat;
			}
			return null;
		}
        
        @Override
        public String toString() {
            return name();
        }
    }
	
	/**
	 * The index is passed to Fields.customDimension, so BLUR_TYPE fills Analytics custom dimension
	 * slot 1 and COOKING_TYPE fills slot 2.
	 */
	public static enum CustomDimension{
        BLUR_TYPE(1),
        COOKING_TYPE(2);
        
        CustomDimension(int gIndex)
        {
            this.gIndex = gIndex;
        }
        
        @Override
        public String toString() {
            return name();
        }
        
        public int getGoogleIndex() {
            return this.gIndex;
        }
        
        private int gIndex;
    }
	
	public static enum ProductPromoType
	{
	    /**
	     * These value strings are what trackProductImpression writes into the event label.
	     */
	    USED_IT_DISH_DETAIL("used_it_detail"), USED_IT_FEED("used_id_feed");
	     
	    ProductPromoType(String value)
	    {
	        mValue = value;
	    }
	    public String getValue()
	    {
	        return mValue;
	    }
	    
	    @Override
	    public String toString() {
            return mValue;
        }
	    
	    private String mValue;
	}
	
	public static void initialize(final Context context) {
	    if (enabled) {
	        final com.crittercism.app.CrittercismConfig cConfig = new com.crittercism.app.CrittercismConfig();
            
            // Extra data
            JSONObject extra = new JSONObject();
            try {
                // Concatenating with "" turns a null field into the text "null" instead of
                // failing.
                extra.put("screen_name", "" + App.screenName);
                extra.put("user_id", "" + App.userId);
            } catch (Exception e) {
                e.printStackTrace();
                logException(e);
            }
            
            cConfig.setCustomVersionName("4.0.1");
            com.crittercism.app.Crittercism.initialize(context.getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", cConfig);
            // The username is set only when both fields are non-null and non-empty, in the form
            // screen name, " - ", user id.
            if (App.screenName != null && App.userId != null && !"".equals(App.screenName) && !"".equals(App.userId)) {
                com.crittercism.app.Crittercism.setUsername(App.screenName + " - " + App.userId);
            }
            com.crittercism.app.Crittercism.setMetadata(extra);
            
            // Crashlytics
            try {
                com.crashlytics.android.Crashlytics.setUserIdentifier(App.userId);
                com.crashlytics.android.Crashlytics.setUserName(App.screenName);
                com.crashlytics.android.Crashlytics.start(context);
            } catch (Throwable e) {
                Logger2.logWarning(TAG, "Crashlytics setup failed.");
                e.printStackTrace();
            }
               
            // Flurry
            try {
                FlurryAgent.setUserId(App.userId);
                FlurryAgent.setVersionName("4.0.1");
                FlurryAgent.setReportLocation(false);
            } catch (Throwable e) {
                Logger2.logWarning(TAG, "FlurryAgent setup failed.");
                e.printStackTrace();
            }
	    }
	}
	
	public static void trackActivityStart(final Activity activity) {
	    if (enabled) {
            try {
                // When the activity was opened with a data URI, an app view carrying the
                // referrer's campaign fields is sent before the activity is started in the
                // tracker.
                if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                    Uri rUri = activity.getIntent().getData();
                    EasyTracker.getInstance((Context) activity).send(MapBuilder.createAppView().setAll(getReferrerParams(rUri)).build());
                }
                
                EasyTracker.getInstance((Context) activity).activityStart(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                logException(e);
            }
            
            try {
                AppEventsLogger.activateApp(activity, "YOUR_FACEBOOK_APP_ID");
            } catch (Throwable e) {
                e.printStackTrace();
                logException(e);
            }
            
            try {
                FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
            } catch (Throwable e) {
                e.printStackTrace();
                logException(e);
            }
	    }
	}
	
	public static void trackProductImpression(Context context,final Product product,final ProductPromoType type)
	{
	    if (product == null) {
            Logger2.logInfo(TAG, "Tried to track product impression for null product.");
            logException(new Throwable("Tried to track product impression for null product."));
        } else {
            
            try {
                // For a product with title "Soup", id 7, no user and type USED_IT_FEED, the label
                // is "Soup productId:7 productUserId:unknown type:used_id_feed". A null type
                // throws inside this block and is reported.
                String label = new StringBuilder().append(product.getTitle())
                        .append(" productId:").append(product.getId())
                        .append(" productUserId:")
                        .append(product.getUser() != null ? product.getUser().getId()
                                : "unknown").append(" type:")
                        .append(type.getValue()).toString();
                trackEvent(context, TrackEventType.PROMO, "product impression",
                        label);
            } catch (Exception e) {
                e.printStackTrace();
                logException(e);
            }
        }
	}
	
	public static void trackAdImpression(Context context, final Dish dish) {
	    trackAdImpressions(context, Arrays.asList(dish));
	}
	
	public static void trackAdImpressions(final Context context, final List<Dish> dishes) {
        // An empty or null list is only reported. Otherwise each dish gets one PROMO event, and
        // then the whole list goes to the API in a single call whose response is ignored.
        if (dishes == null || dishes.isEmpty()) {
            Tracking.logException(new Throwable("Tried to track ad impressions for no objects."));
        }
        else {
            for (final Dish d : dishes) {
                trackEvent(context, TrackEventType.PROMO, "ad impression", d.getId());
            }
            ApiClient.INSTANCE.trackAdImpressions(null, new IgnoreResponseListener<>(), new ErrorLogListener(), dishes);
        }
    }
	
	public static void trackActivityStop(final Activity activity) {
	    if (enabled) {
            EasyTracker.getInstance((Context) activity).activityStop(activity);
            
            FlurryAgent.onEndSession(activity);
	    }
	}
	
	public static void trackScreenView(final Context context, final String screenName) {
	    if (enabled) {
        	Logger2.logDebug(TAG, "Track view for: " + screenName);
        	
        	try {
        	    // Send a screen view for the given name.
            	Tracker t = EasyTracker.getInstance(context);
            	// The screen name is stored on the tracker itself, so it stays set for later hits
            	// from the same tracker.
            	t.set("&cd", screenName);
        	    
        	    t.send(MapBuilder
        	            .createAppView()
        	            .build());
        	}
        	catch (Exception e) {
        	    e.printStackTrace();
        	    Tracking.logException(e);
        	}
	    }
	}
	
	public static void trackEvent(final Context context, final TrackEventType category, final String action, final String label) {
        trackEventWithParams(context, category, action, label, null);
    }
	
	public static void trackEventWithParams(final Context context, final TrackEventType category, final String action, final String label, final Map<String, Object> params) {
	    trackEventWithDimensions(context, category, action, label, params, null);
	}
	
	/**
	 * Requires category, action and label. An optional Long under the "value" key in params
	 * becomes the event value, and each custom dimension sets its indexed slot.
	 */
	public static void trackEventWithDimensions(final Context context, final TrackEventType category, final String action, final String label, final Map<String, Object> params, final Map<CustomDimension,String> customDimensions) {
	    if (enabled) {
            Logger2.logDebug(TAG, "Track event for: " + category + " / " + action + " / " + label + " / " + params + " / " + customDimensions);
            
            // category, action and label are required
            if (category == null || action == null || label == null) {
                Logger2.logInfo(TAG, "Parameters category, action and label are required and must not be null. Event will not be tracked.");
            }
            else {
                try {
                    // value (optional)
                    Long value = null;
                    
                    Tracker easyTracker = EasyTracker.getInstance(context);
                    
                    if (params != null) {
                        try {
                            // The value must be a Long. An Integer under "value" throws
                            // ClassCastException, which is logged, and the event is still sent
                            // with no value.
                            value = (Long) params.get("value");      
                        } catch (Exception e) {
                            e.printStackTrace();
                            logException(e);
                        }
                    }
                    
                    MapBuilder builder = MapBuilder.createEvent(category.toString(), action, label, value);

                    if (customDimensions != null) {
                       for (Map.Entry<CustomDimension, String> entry : customDimensions.entrySet()){
                            builder.set(Fields.customDimension(entry.getKey().getGoogleIndex()), entry.getValue());
                       }
                    }
                    
                    easyTracker.send(builder.build());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Tracking.logException(e);
                }
                
                // A/B testing
                ABTesting.INSTANCE.trackEvent(action, label);
                
                // Facebook open graph.
                try {
                    // An Open Graph action is published only for label "add", only for action
                    // "resnap" or "yummy" whose flag is set in the "facebook" preferences, and
                    // only when params holds the Dish under "dish".
                    if ("add".equals(label) && params != null) {
                        final SharedPreferences prefs = App.getInstance().getSharedPreferences("facebook", Context.MODE_PRIVATE);
                        final boolean fbOgaResnap = prefs.getBoolean("fb_oga_share_resnap_active", false);
                        final boolean fbOgaMogu = prefs.getBoolean("fb_oga_share_mogu_active", false);
                        
                        if (fbOgaResnap || fbOgaMogu) {
                            Dish dish = (Dish) params.get("dish");
                            
                            if ("resnap".equals(action) && fbOgaResnap) {
                                FacebookOpenGraph.publishGraphAction(context, "snapdish:resnap", dish.getShortUrl(true));                
                            }
                            else if ("yummy".equals(action) && fbOgaMogu) {
                                FacebookOpenGraph.publishGraphAction(context, "snapdish:yummy", dish.getShortUrl(true));                
                            }
                            
                            
                        }
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logException(e);
                }
            }
	    }
	}
	
	/**
     * Track an event that is sent by the activity's intent.
     */
    public static void trackIntentEvent(final Activity activity) {
        
        if (activity.getIntent() != null && activity.getIntent().hasExtra("com.peltanix.snapdish.TRACK_CATEGORY")) {
            final Intent intent = activity.getIntent();
            trackEvent(activity, 
                    TrackEventType.fromString(intent.getStringExtra("com.peltanix.snapdish.TRACK_CATEGORY")), 
                    intent.getStringExtra("com.peltanix.snapdish.TRACK_ACTION"),
                    intent.getStringExtra("com.peltanix.snapdish.TRACK_LABEL"));
            // The extras are removed after sending, so calling this again on the same intent does
            // not repeat the event. A missing action or label makes the event be refused.
            intent.removeExtra("com.peltanix.snapdish.TRACK_CATEGORY");
            intent.removeExtra("com.peltanix.snapdish.TRACK_ACTION");
            intent.removeExtra("com.peltanix.snapdish.TRACK_LABEL");
        }
    }
    
	//
	// Activity
	//
	
	public static void trackActivityScreen(final Activity activity) {
        
        // Tracking event for current activity.
        String className = activity.getClass().getName();
        // Looks for a string resource named after the full class name. When none exists, the id is
        // 0 and the class name itself is the screen name.
        int id = activity.getResources().getIdentifier(className, "string", activity.getPackageName());
        String screenName = id != 0 ? activity.getString(id)  : className;
        trackScreenView(activity, screenName);
    }
	
	//
	// Exception logging
	//
	
	/**
	 * Writes one line of what the user is looking at to the debug log.
	 */
	public static void logEvent(final Context context, final String message) {
	    Logger2.logDebug(TAG, message);
	}
	
	/**
	 * The handled exception goes to both crash reporters independently, so a failure in the first
	 * does not stop the second.
	 */
	public static void logException(final Throwable e) {
	    if (enabled) {
    	    try {
    	        com.crashlytics.android.Crashlytics.setString("market", "google");
    	        com.crashlytics.android.Crashlytics.logException(e);
    	    } catch (Exception ex) {
    	        ex.printStackTrace();
    	    }
    	    try {
                com.crittercism.app.Crittercism.logHandledException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
	    }
	}
	
	//
	// Ad networks
	//
	
	public static void initAdNetworks(final Context context) {
	    
	    if (enabled) {
    	    // Both ad-network trackers start only for the Google store build, and each has its own
    	    // try block.
    	    if (StoreUtils.isGoogleStore()) {
    	        
    	        // ADWAYS
    	        try {
        	        net.adways.appdriver.sdk.AppDriverTracker.requestAppDriver(context, 0, "YOUR_APPDRIVER_SITE_KEY");
        	        net.adways.appdriver.sdk.AppDriverTracker.setRefresh(0, "snapdish://main");
        	        net.adways.appdriver.sdk.AppDriverTracker.setTestMode(false);
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	            Tracking.logException(e);
    	        }
    	        
    	        try {
    	            jp.melviria.tracking.android.AdStoreTracker.trackAppStart(context.getApplicationContext());
    	        } catch (Exception e) {
                    e.printStackTrace();
                    Tracking.logException(e);
                }
    	    }
	    }
	}
	
	/**
	 * A hierarchical URI with utm_source has its campaign fields parsed from the whole URI.
	 * Otherwise a URI with an authority becomes medium "referral" with the authority as source. A
	 * null or non-hierarchical URI is logged and yields an empty map.
	 */
	private static Map<String, String> getReferrerParams(final Uri referrer) {
        final MapBuilder builder = new MapBuilder();
        
        if (referrer != null && referrer.isHierarchical()) {
            
            if (referrer.getQueryParameter("utm_source") != null) {
                builder.setCampaignParamsFromUrl(referrer.toString());
            }
            else if (referrer.getAuthority() != null){
                builder.set("&cm", "referral");
                builder.set("&cs", referrer.getAuthority());
            }
            
        }
        else {
            Logger2.logInfo(TAG, "Trying to get referrer from " + referrer + " failed.");
        }
        
        return builder.build();
    }
	
	
}
