/*
 * Turns each call into a backend request: a URL template with brace placeholders is filled in,
 * wrapped in a Volley request bound to the caller's listeners, and passed to dispatchRequest.
 * dispatchRequest sets the user-agent header, can evict the cached reply, and adds the request to
 * the shared queue. Nearly every call first checks isSignedIn, which reads the key and secret
 * stored by signIn, and otherwise fails at once through handleErrorNotConnected without any
 * network use. getDish and getUser can answer from App.storageManager before any request, and many
 * writes wrap the caller's listener in a helper that also receives the dish, user or comment
 * involved. The Sync methods block on a RequestFuture, while generateUrl, devUrl and the nested
 * enums build image, page and dish-list addresses.
 */
package com.peltanix.snapdish.api;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.EventNotice;
import com.peltanix.snapdish.model.FeaturedUser;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.NewsItem;
import com.peltanix.snapdish.model.Notice;
import com.peltanix.snapdish.model.OfficialCategory;
import com.peltanix.snapdish.model.Place;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.model.RecipeBookmark;
import com.peltanix.snapdish.model.RecipeSite;
import com.peltanix.snapdish.model.SearchResultUser;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.Suggestion;
import com.peltanix.snapdish.ui.TagTokenizer;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single-constant enum gives one instance, created when the class is first initialised;
 * implementing ApiRetryPolicies lets the request methods name NO_RETRY_POLICY without
 * qualification.
 */
public enum ApiClient implements ApiRetryPolicies {
	/**
	 * Every caller shares this one instance, and with it the key and secret stored by signIn.
	 */
	INSTANCE;
	
	// Paging, filtering, sorting and query parameters
	public static final String PARAM_API_KEY = "api_key";
	public static final String PARAM_API_SECRET = "api_secret";
	public static final String PARAM_ID = "id";
	/**
	 * PARAM_TO and PARAM_COMMENT_TO_USER_ID carry the same key; notifyUserInvited sends an email
	 * address under the first, postComment a user id under the second.
	 */
	public static final String PARAM_TO = "to";
	
	/**
	 * Most list calls page with these two; getDishes switches to the *_SEARCH names for
	 * DishResultsType.SEARCH.
	 */
	public static final String PARAM_OFFSET = "skip";
	public static final String PARAM_LIMIT = "limit";
	/**
	 * getDishStream pages with PARAM_COUNT instead of PARAM_LIMIT, so the stream and the other
	 * lists use different size keys.
	 */
	public static final String PARAM_COUNT = "row";
	
	/**
	 * Used by getDishes for SEARCH, by getUserSearchResults and by getUserNamesSync; the sort key
	 * for those searches is PARAM_SORT_SEARCH.
	 */
	public static final String PARAM_OFFSET_SEARCH = "start";
	public static final String PARAM_LIMIT_SEARCH = "size";
	public static final String PARAM_SORT_SEARCH = "rank";
	
	/**
	 * Its value is Utils.formatTimestamp of a millisecond time one above the requested or current
	 * time.
	 */
	public static final String PARAM_TIMESTAMP = "ti";
	public static final String PARAM_SORT_BY = "sort_by";
	public static final String PARAM_ONLY_IDS = "only_ids";
	public static final String PARAM_TYPE = "type";

	public static final String PARAM_PRODUCT_STATUS = "product_status";
	
	// content
	public static final String PARAM_SWORD = "keyword";
	
	// comments
	public static final String PARAM_COMMENT_BODY = "txt";
	/**
	 * Sent only when the comment has a recipient user.
	 */
	public static final String PARAM_COMMENT_TO_USER_ID = "to";
	/**
	 * Sent only when the comment has a parent key; a top-level comment omits it.
	 */
	public static final String PARAM_COMMENT_PARENT_KEY = "pky";

	// misc
	public static final String PARAM_CONTENT_TYPE = "content_type";
	
	// api versions
	public static final String PARAM_VERSION = "v";
	
	// localisation
	public static final String PARAM_LANGUAGE = "lang";
	public static final String PARAM_COUNTRY = "country";
	
	// Image content
	public static final String DEFAULT_IMAGE_CONTENT_TYPE = "image/jpeg";
	
	// urls
	private static final String URL_USER = "https://api.mealshare.example/profile/{userId}/info.json";
	/**
	 * Templates hold brace placeholders that callers fill with String.replace, which substitutes
	 * literally and does no URL encoding, before the result goes to getApiUrl; a placeholder
	 * nobody fills stays in the path as written.
	 */
	private static final String URL_USER_PICTURE_ADD = "https://api.mealshare.example/account/photo/add.json";
	private static final String URL_USER_PICTURE_DEL = "https://api.mealshare.example/account/photo/del.json";
	private static final String URL_USER_PRODUCTS = "https://api.mealshare.example/profile/{userId}/products.json";
	private static final String URL_USER_ACCOUNT = "https://api.mealshare.example/account.json";
	private static final String URL_USER_FEED = "https://api.mealshare.example/profile/{objectId}/feed.json";
	private static final String URL_USER_DISHES = "https://api.mealshare.example/profile/{objectId}/dishes.json";
	private static final String URL_USER_DISHES_RESNAPPED = "https://api.mealshare.example/profile/{objectId}/resnaps.json";
	private static final String URL_USER_DISHES_YUMMIED = "https://api.mealshare.example/profile/{objectId}/yummies.json";
	private static final String URL_USER_DISHES_YUMMIES_RECEIVED = "https://api.mealshare.example/profile/{objectId}/gotyummies.json";
	private static final String URL_USER_DISHES_COMMENTED = "https://api.mealshare.example/profile/{objectId}/comments.json";
	private static final String URL_USER_DISHES_HISTORY = "https://api.mealshare.example/profile/{objectId}/history.json";
	private static final String URL_USER_DISHES_PLACE = "https://api.mealshare.example/place/{objectId}/user/{userId}.json";
	private static final String URL_USER_DISHES_PLACE_HOME = "https://api.mealshare.example/place/home/user/{objectId}.json";
	private static final String URL_USER_DISHES_STARRED = "https://api.mealshare.example/account/star/dish.json";
	private static final String URL_TRACK_AD_IMPRESSION = "https://api.mealshare.example/account/viewed/ad";
	private static final String URL_USER_CUISINES = "https://api.mealshare.example/profile/{userId}/cuisines.json";
	private static final String URL_USER_COVER_PICTURE_ADD = "https://api.mealshare.example/account/cover/add.json";
	private static final String URL_USER_COVER_PICTURE_DEL = "https://api.mealshare.example/account/cover/del.json";
	
	private static final String URL_OFFICIAL_ACCOUNTS = "https://api.mealshare.example/find/official/users.json";
	private static final String URL_OFFICIAL_PICKUP = "https://api.mealshare.example/find/official/pickup_users.json";
	private static final String URL_OFFICIAL_CATEGORIES = "https://api.mealshare.example/find/official/categories.json";
	private static final String URL_CHEF_ACCOUNTS = "https://api.mealshare.example/find/chef/users.json";
	private static final String URL_RIBBON_USERS = "https://api.mealshare.example/find/ribbon/users.json";
	private static final String URL_FEATURED_USERS = "https://api.mealshare.example/find/featured/users.json";
	
	private static final String URL_DISHES_CUISINE = "https://api.mealshare.example/dishes/by/cuisine.json";
	private static final String URL_DISHES_PUBLIC = "https://api.mealshare.example/dishes/daily.json";
	private static final String URL_DISHES_PRODUCT = "https://api.mealshare.example/dishes/product/{objectId}/list.json";
	private static final String URL_DISHES_RECENT = "https://api.mealshare.example/dishes/everyone.json";
	private static final String URL_DISHES_POPULAR_RECIPES = "https://api.mealshare.example/dishes/popular/{filterTime}/recipe.json";
	private static final String URL_DISHES_POPULAR_COOKEDIT = "https://api.mealshare.example/dishes/popular/{filterTime}/cookedit.json";
	private static final String URL_DISHES_POPULAR = "https://api.mealshare.example/dishes/popular/{filterTime}.json";
	private static final String URL_DISHES_PLACE = "https://api.mealshare.example/place/{objectId}.json";
	private static final String URL_DISHES_WEB_COOKED_IT = "https://api.mealshare.example/dishes/with_recipe_url.json";
	private static final String URL_DISHES_EXPLORE = "https://api.mealshare.example/dishes/explore/{lat}/{lng}/{radius}/new.json";
	
	private static final String URL_PRODUCT = "https://api.mealshare.example/product/{productId}.json";
	
	private static final String URL_HASHTAGS = "https://api.mealshare.example/find/suggest/genre.json";
	private static final String URL_MENTIONS = "https://api.mealshare.example/mentions.json";
	
	private static final String URL_DISH = "https://api.mealshare.example/dish/{dishId}.json";
	private static final String URL_DISH_SHARE = "https://api.mealshare.example/dish/{dishId}/share.json";
	private static final String URL_DISH_REPORT = "https://api.mealshare.example/dish/{dishId}/report.json";
	private static final String URL_DISH_UPDATE = "https://api.mealshare.example/dish/{dishId}/update.json";
	private static final String URL_DISH_REMOVE = "https://api.mealshare.example/dish/{dishId}/del.json";
	private static final String URL_DISH_STREAM = "https://api.mealshare.example/dishes/me-and-friends/list.json";
	private static final String URL_DISH_YUMMY_ADD = "https://api.mealshare.example/dish/{dishId}/like.json";
	private static final String URL_DISH_YUMMY_DEL = "https://api.mealshare.example/dish/{dishId}/unlike.json";
	private static final String URL_DISH_RESNAP_ADD = "https://api.mealshare.example/dish/{dishId}/resnap.json";
	private static final String URL_DISH_RESNAP_DEL = "https://api.mealshare.example/dish/{dishId}/unresnap.json";
	private static final String URL_DISH_STAR_ADD = "https://api.mealshare.example/account/star/add.json";
	private static final String URL_DISH_STAR_DEL = "https://api.mealshare.example/account/star/del.json";
	private static final String URL_RECIPE_BOOKMARK_ADD = "https://api.mealshare.example/account/recipe_bookmarks/add.json";
	private static final String URL_RECIPE_BOOKMARK_DEL = "https://api.mealshare.example/account/recipe_bookmarks/del.json";
	private static final String URL_COMMENT_ADD = "https://api.mealshare.example/dish/{dishId}/comment.json";
	private static final String URL_COMMENT_DEL = "https://api.mealshare.example/dish/{dishId}/uncomment.json";
	private static final String URL_FOLLOW_ADD = "https://api.mealshare.example/follow/{followableId}.json";
	private static final String URL_FOLLOW_REMOVE = "https://api.mealshare.example/unfollow/{followableId}.json";
	private static final String URL_DISH_COOKED_IT = "https://api.mealshare.example/dish/{dishId}/cooked.json";
	private static final String URL_DISH_YUMMIED_USERS = "https://api.mealshare.example/dish/{dishId}/info/like.json";
	private static final String URL_DISH_RESNAPPED_USERS = "https://api.mealshare.example/dish/{dishId}/info/resnap.json";
	
	private static final String URL_LOGIN = "https://api.mealshare.example/auth/login.json";
	private static final String URL_SIGNUP = "https://api.mealshare.example/signup.json";
	private static final String URL_CONNECT_SERVICE = "https://api.mealshare.example/connect/{serviceTag}/info.json";
	private static final String URL_UPDATE_SERVICE_INFO = "https://api.mealshare.example/account/{serviceTag}.json";
	private static final String URL_UPDATE_SERVICE_TYPE = "https://api.mealshare.example/account/{serviceTag}/type.json";
	private static final String URL_DISCONNECT_SERVICE = "https://api.mealshare.example/connect/{serviceTag}/del.json";
	private static final String URL_FORGOT_PASSWORD = "https://api.mealshare.example/auth/forgotpassword.json";
	private static final String URL_UNREGISTER_GCM = "https://api.mealshare.example/notice/device/android/unset.json";
	private static final String URL_REGISTER_GCM = "https://api.mealshare.example/notice/device/android.json";
	private static final String URL_USER_FOLLOWINGS = "https://api.mealshare.example/profile/{userId}/following.json";
	private static final String URL_USER_FOLLOWERS = "https://api.mealshare.example/profile/{userId}/followers.json";
	private static final String URL_USER_PLACES = "https://api.mealshare.example/profile/{userId}/places.json";
	/**
	 * This template already carries a query string; getPromotions, getRecipeBookmarks and
	 * getRecipeSites all request this same address and differ only in the request class that
	 * parses the reply.
	 */
	private static final String URL_DISCOVER = "https://api.mealshare.example/auth/check.json?rcp_url=1";
	private static final String URL_MUTE_RESNAPS_ON = "https://api.mealshare.example/profile/{userId}/muteon.json";
	private static final String URL_MUTE_RESNAPS_OFF = "https://api.mealshare.example/profile/{userId}/muteoff.json";
	private static final String URL_MUTE_RESNAPS_STATUS = "https://api.mealshare.example/profile/{userId}/ismute.json";
	/**
	 * No .json suffix: decodeAccountName reads the reply as a plain string, and the account name
	 * goes into the path unencoded.
	 */
	private static final String URL_DECODE_USER_ACCOUNT_NAME = "https://api.mealshare.example/profile/decode/{userName}";
	private static final String URL_USER_INVITED = "https://api.mealshare.example/invite.json";
	private static final String URL_NOTICE_SELF = "https://api.mealshare.example/notice/me.json";
	private static final String URL_NOTICE_FOLLOWING = "https://api.mealshare.example/notice/following.json";
	private static final String URL_NOTICE_GET_S3 = "https://api.mealshare.example/notice/get_s3/{noticeId}";
	private static final String URL_NEWS = "https://api.mealshare.example/notice/news/me.json";
	
	private static final String URL_SEARCH = "https://api.mealshare.example/search.json";
	
	private static final String URL_FRIENDS = "https://api.mealshare.example/find/users/by/{serviceId}/ids.json";
	private static final String URL_GOURMET_FRIENDS = "https://api.mealshare.example/find/{serviceId}/friends.json";
	private static final String URL_GOURMET_FRIENDS_FOR_USER = "https://api.mealshare.example/profile/{userId}/with.json";
	private static final String URL_GOURMET_FRIEND_DISHES = "https://api.mealshare.example/profile/{objectId}/with/person.json?w={gourmetId}&type={gourmetType}";
	private static final String URL_CONTACT_USERS = "https://api.mealshare.example/find/users/by/hash.json";
	
	private static final String URL_OPEN_GRAPH_ACTION_SETTINGS = "https://api.mealshare.example/account/fb_opengraph.json";
	private static final String URL_OPEN_GRAPH_ACTION_DEL = "https://api.mealshare.example/account/fb_opengraph/del.json";
	private static final String URL_OPEN_GRAPH_ACTION_ADD = "https://api.mealshare.example/account/fb_opengraph/add.json";
	private static final String URL_NOTIFICATION_SETTINGS = "https://api.mealshare.example/account/notifications.json";
	private static final String URL_NOTIFICATION_DEL = "https://api.mealshare.example/account/notifications/del.json";
	private static final String URL_NOTIFICATION_ADD = "https://api.mealshare.example/account/notifications/add.json";
	private static final String URL_AUTOREPLY_SET = "https://api.mealshare.example/account/autocomment/add.json";
	
	private static final String URL_TEMPORARY_DISH_PICTURE_ADD = "https://api.mealshare.example/upload/tmp.json";
	/**
	 * encodeShortUrl passes this template through devUrl directly rather than through getApiUrl,
	 * so no key or locale step is applied to it.
	 */
	private static final String URL_DISH_ENCODE_SHORTURL = "https://api.mealshare.example/d/{dishId}/shorten.json";
	private static final String URL_DISH_DECODE_SHORTURL = "https://api.mealshare.example/dish/decode/{shortCode}";
	
	// dish field flags
	public static final String PARAM_FIELDS = "fields";
	
	// interface
	public static final int TYPE_OFFICIAL_ALL = 0;
	/**
	 * Values 0 and 1 are sent as the type query parameter by getOfficialAccounts; 2 switches to
	 * the products variant and is never sent as a type.
	 */
	public static final int TYPE_OFFICIAL_PREVIEW = 1;
	public static final int TYPE_OFFICIAL_PRODUCTS = 2;
	
	/**
	 * getEventNotices treats any value other than TYPE_EVENT_NOTICES_SELF as following, so only 0
	 * selects the self feed.
	 */
	public static final int TYPE_EVENT_NOTICES_SELF = 0;
	public static final int TYPE_EVENT_NOTICES_FOLLOWING = 1;
	
	
	/**
	 * Static and shared by every request; dispatchRequest reads it on each call, so a value set
	 * later applies only to requests dispatched after the change.
	 */
	private static String sUserAgentString;
	
	public static final String TAG = ApiClient.class.getSimpleName();
	/**
	 * Read once from a JVM system property when the class is initialised; it is public and
	 * non-final, so code can also assign it later, and devUrl reads the current value on every
	 * call.
	 */
	public static String CUSTOM_DEV_URL = System.getProperty("snapdish.api.url");
	
	/** Points a URL on one of the backend hosts at CUSTOM_DEV_URL when it is set; other URLs stay as they are. */
	public static String devUrl(final String url) {
		return Utils.isBlank(CUSTOM_DEV_URL) || url == null ? url : url.replaceFirst("^https?://(api\\.(mealshare|mealphotos|foodshare|host|photoapp|recipes)\\.example|api\\.example|snapdi\\.sh|cdn\\.mealshare\\.example)(?=[/?#]|$)", java.util.regex.Matcher.quoteReplacement(CUSTOM_DEV_URL));
	}
	
	/**
	 * Created when INSTANCE is first initialised; the no-argument Handler constructor binds to
	 * that thread's Looper, so first touching ApiClient from a thread without a Looper throws.
	 */
	Handler mDbCacheHandler = new Handler();
	
	/**
	 * Get the current user agent string appended to all api calls. If null is returned
	 * not user agent header was set.
	 */
	public static String getUserAgentString() {
		return sUserAgentString;
	}

	/**
	 * Set the user agent string which will be appended to any api call performed via ApiClient.INSTANCE
	 * 
	 * @param userAgentString
	 *            The user agent string that should be appended to the request header.
	 */
	public static void setUserAgentString(final String userAgentString) {
		sUserAgentString = userAgentString;
	}
	
	/**
	 * Builds image and page URLs from an id in args[0] and an optional width in args[1]. In the
	 * image cases, input that already starts with http or file comes back unchanged. UrlType
	 * values without a case here return args[0] as given, and every result goes through devUrl.
	 */
	public static String generateUrl(final UrlType type, final String... args) {
		String url = "";
		if (args != null && args.length > 0) {
			url = args[0];
		}
		switch (type) {
			case USER_IMAGE_PROFILE:
			case USER_IMAGE:
				// Only bare ids are rewritten, and the width picks one of three renditions: up to
				// 60 gives very_small, up to 400 small, and anything wider a resize capped at 720.
				// Example: width 300 gives small; width 1080, capped to 999 by extractProperWidth,
				// gives resize/720.
				if (!url.startsWith("http") && !url.startsWith("file")) {
					final int reqWidth = extractProperWidth(args);
					if (reqWidth <= 60) {
						url = "http://cdn.mealshare.example/photo/user/" + url + "/very_small";
					} else if (reqWidth <= 400) {
						url = "http://cdn.mealshare.example/photo/user/" + url + "/small";
					} else {
						int width = Math.min(reqWidth, 720);
						url = "http://cdn.mealshare.example/photo/user/" + url + "/resize/" + width;
					}
				} 
				break;
			case DETAIL_IMAGE:
					if (!url.startsWith("http") && !url.startsWith("file")) {
						final int reqWidth = extractProperWidth(args);
						// A width of 0 falls back to a 720 resize; any other width is used as
						// given, and extractProperWidth has already capped it at 999.
						if (reqWidth == 0) {
							url = "http://cdn.mealshare.example/photo/dish/" + url + "/resize/720";
						} else {
							url = "http://cdn.mealshare.example/photo/dish/" + url + "/resize/" + reqWidth;
						}
					} 
					break;
			case DISH_IMAGE:
					if (!url.startsWith("http") && !url.startsWith("file")) {
						final int reqWidth = extractProperWidth(args);
						// Dish images: width 0 gives a 460 resize; above 460 the crop is 80% of
						// the request, and up to 460 it is the request itself, both zero-padded to
						// three digits. Example: 600 gives crop/480, 999 gives crop/799 after
						// integer division, and 50 gives crop/050.
						if (reqWidth == 0) {
							url = "http://cdn.mealshare.example/photo/dish/" + url + "/resize/460";
						} else if (reqWidth > 460) {
							url = "http://cdn.mealshare.example/photo/dish/" + url + "/crop/" + String.format("%03d", (reqWidth * 4 / 5)); // 80% of requested size
						} else {
							url = "http://cdn.mealshare.example/photo/dish/" + url + "/crop/" + String.format("%03d", reqWidth);
						}
					} 
					break;
			case PROFILE:
				// PROFILE always prefixes args[0], whatever it starts with.
				url = "http://mealshare.example/" + url;
				break;
			case DOWNLOAD:
				// DOWNLOAD ignores args entirely and always yields the same fixed page.
				url = "http://mealshare.example/get-free-app";
				break;
		}
		// Every branch, unhandled types included, ends here. The CDN image URLs built above match
		// devUrl's host list and are redirected; the PROFILE and DOWNLOAD host is not in that list
		// and stays as built.
		return devUrl(url);
	}
	
	/**
	 * The width comes from args[1] when present and non-null, else from App.getScreenWidth();
	 * either way it is capped at 999, which keeps the zero-padded crop segment at three digits.
	 */
	private static int extractProperWidth(final String... args) {
		final int MAX_WIDTH = 999;
		int width;
		if (args != null && args.length >= 2 && args[1] != null) {
			// Integer.parseInt throws NumberFormatException for a non-numeric width, and that
			// exception propagates out of generateUrl to its caller.
			width = Integer.parseInt(args[1]);
		} else {
			width = App.getScreenWidth();
		}
		width = Math.min(MAX_WIDTH, width);
		return width;
	}
	
	/**
	 * In-memory credentials of the singleton. isSignedIn requires both to be non-blank, and
	 * getApiUrl hands this client to each ApiUrlBuilder it creates.
	 */
	String key;
	String secret;
	
	/**
	 * Stores the pair even when blank, so a blank key or secret simply leaves the client signed
	 * out; the log line appears only when both are non-blank.
	 */
	public void signIn(final String apiKey, final String apiSecret) {
		this.key = apiKey;
		this.secret = apiSecret;
		if (isSignedIn()) {
			Logger2.logInfo(TAG, "User signed in with key " + this.key);
		}
	}
	
	/**
	 * Clears both values; from then on every call that checks isSignedIn fails through
	 * handleErrorNotConnected until signIn is called again.
	 */
	public void signOut() {
		this.secret = null;
		this.key = null;
	}
	
	/**
	 * The gate used by nearly every request method; Utils.isBlank decides what counts as missing.
	 */
	public boolean isSignedIn() {
		return !Utils.isBlank(this.key) && !Utils.isBlank(this.secret);
	}
	
	public void dispatchRequest(final Request request) {
		dispatchRequest(request, false);
	}
	
	/**
	 * Central exit for every request. The user-agent header is set only on requests that implement
	 * HeaderSetter, and a missing header or missing string is only logged, so the request still
	 * goes out.
	 */
	public void dispatchRequest(final Request request, final boolean skipCache) {
		if (sUserAgentString != null) {
			if (request instanceof HeaderSetter) {
				((HeaderSetter) request).setHeader("User-agent", sUserAgentString);
			} else {
				Logger2.logInfo(TAG, "The user agent header for MealShare api communication could not be set. Please check if this request implements ConfigurableHeaderRequest.");
			}
		} else {
			Logger2.logInfo(TAG, "No user agent string found. Please make sure to set it using setUserAgentString before making any MealShare api calls.");
		}
		// Evicting the stored entry under the request's cache key before queueing means Volley
		// cannot answer this call from its cache; the fresh reply can still be stored afterwards
		// if the request allows caching.
		if (skipCache) {
			RequestManager.getRequestQueue().getCache().remove(request.getCacheKey());
		}
		// The queue is fetched from RequestManager on each call, and adding returns at once;
		// listeners run later, when Volley delivers the result.
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * A null tag or request is ignored, which leaves the request untagged and so out of reach of
	 * cancelAll for any tag.
	 */
	public void tagRequest(final Request request, final Object tag) {
		if (tag != null && request != null) {
			request.setTag(tag);
		}
	}
	
	public String generateBasicAuthString() {
		String userpass = String.format("%s:%s", Utils.urlEncode(""), Utils.urlEncode(""));
		String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		return basicAuth;
	}
	
	public String generateBasicAuthUrlString() {
		String userpass = String.format("%s:%s@", Utils.urlEncode(""), Utils.urlEncode(""));
		return userpass;
	}

	/**
	 * Reports a signed-out call synchronously on the caller's thread, before any request exists:
	 * the listener gets an ApiError around a synthetic 403 NetworkResponse with no body and no
	 * headers. The Tracking log entry is written even when the listener is null.
	 */
	private void handleErrorNotConnected(final Response.ErrorListener errorListener) {
		if (errorListener != null) {
			errorListener.onErrorResponse(new ApiError(new NetworkResponse(HttpURLConnection.HTTP_FORBIDDEN, null, null, false)));
		}
		Tracking.logException(new Throwable("ApiClient could not fulfill a request. No or empty api_key or api_secret given."));
	}
	
	/********************
	 * API Requests
	 *******************/
	
	public void login(final Object tag, final Response.Listener<AppUser> responseListener, final Response.ErrorListener errorListener, final String... credentials) {
		// Login has no signed-in check. It posts the device fields, the md5 flag and one of two
		// credential forms; AppUserRequest parses the AppUser reply, and caching is off so the
		// reply is not stored.
		final ApiUrlBuilder builder = new ApiUrlBuilder(this, URL_LOGIN);
		final String url = builder.toString();
		final Map<String, String> params = new HashMap<String, String>();
		params.putAll(getDeviceInformation());
		params.put("md5", "1");
		// Two credentials are an id and a password, and the password is sent as Utils.md5Hex of
		// it; one credential is sent under fb. Any other count, none or three or more, sends no
		// credential at all, only the device fields and the md5 flag.
		if (credentials.length == 2) {
			params.put("id", credentials[0]);
			params.put("pwd", Utils.md5Hex(credentials[1]));
		} else if (credentials.length == 1) {
			params.put("fb", credentials[0]);
		}
		final AppUserRequest request = new AppUserRequest(Request.Method.POST, url, responseListener, errorListener);
		request.setShouldCache(false);
		request.setParams(params);
		tagRequest(request, tag);
		dispatchRequest(request);
	}

	/**
	 * Signup also has no signed-in check. The password is hashed with Utils.md5Hex and flagged
	 * with md5=1, and the referrer is read from the SnapDishSessions preferences; NO_RETRY_POLICY
	 * replaces the default retry policy and caching is off.
	 */
	public void signup(final Object tag, final Response.Listener<AppUser> responseListener, final Response.ErrorListener errorListener, final String fullName, final String accountName, final String password) {
		ApiUrlBuilder builder = new ApiUrlBuilder(this, URL_SIGNUP);
		String url = builder.toString();
		final Map<String, String> params = new HashMap<String, String>();
		params.putAll(getDeviceInformation());
		params.put("nm", fullName);
		params.put("ml", accountName);
		params.put("pwd", Utils.md5Hex(password));
		params.put("md5", "1");
		// Retrieve the referrer for install tracking here
		final String referrer = App.getInstance().getSharedPreferences("SnapDishSessions", Activity.MODE_PRIVATE).getString("referrer", "");
		params.put("referrer", referrer);
		final AppUserRequest req = new AppUserRequest(Request.Method.POST, url, responseListener, errorListener);
		req.setShouldCache(false);
		req.setParams(params);
		req.setRetryPolicy(NO_RETRY_POLICY);
		tagRequest(req, tag);
		dispatchRequest(req);
	}
	
	
	/**
	 * Shared fields for login and signup. The map is rebuilt on every call, so lang and country
	 * follow the current App.language and App.country.
	 */
	private Map<String,String> getDeviceInformation() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("device", "android");
		// String.valueOf of a literal returns the literal itself, so market is always this fixed
		// lower-case value.
		params.put("market", String.valueOf("google").toLowerCase());
		params.put("lang", App.language);
		params.put("country", App.country);
		// carrier takes Build.BRAND, and type joins Build.MODEL and Build.DEVICE with a slash.
		params.put("carrier", Build.BRAND);
		params.put("type", Build.MODEL + "/" + Build.DEVICE);
		return params;
	}
	
	/**
	 * Database first, network second: unless skipCache is set, a dish found by App.storageManager
	 * is delivered synchronously and the method returns with no request made. The listener can
	 * therefore run inside this call, before getDish returns.
	 */
	public void getDish(final Object tag, final Response.Listener<Dish> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// skipCache deletes the database row here, and dispatchRequest also evicts the Volley
			// cache entry, so the dish is fetched fresh from the server.
			if (skipCache) {
				App.storageManager.deleteDish(dishId);
			} else {
				try {
					final Dish dish = App.storageManager.getDish(dishId);
					if (dish != null) {
						Logger2.logDebug(TAG, "Received dish " + dishId + " from database cache. No networking was done.");
						responseListener.onResponse(dish);
						return;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Tracking.logException(new Throwable("Database entry for dish " + dishId + " was corrupt. Pruning and switch over to network.", e));
					App.storageManager.deleteDish(dishId); // clean up the db entry
				}
			}
			
			// The network path adds rcp_url=1 and version 4 to the keyed, localised dish URL;
			// String.replace puts the dish id into the path unencoded.
			final String url = getApiUrl(URL_DISH.replace("{dishId}", dishId)).withApiKey().withLocale().getBuilder()
					.appendQueryParameter("rcp_url", "1")
					.appendQueryParameter(PARAM_VERSION, "4")
					.build().toString();
			final Class<Dish> clazz = Dish.class;
			// The caller's listener is not handed to the request directly; DishCacheListener
			// receives this client and that listener and stands between them.
			final DishCacheListener dishCacheListener = new DishCacheListener(this, responseListener);
			final BaseGsonRequest<Dish> request = new BaseGsonRequest<Dish>(Request.Method.GET, url, clazz, dishCacheListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	/**
	 * Posts the edited dish as form body fields. A null dish gets an ApiError at once instead of a
	 * request. The reply goes to DishUpdateResponseListener, which also receives the dish and the
	 * error listener; retries use NO_RETRY_POLICY and nothing is cached.
	 */
	public void updateDish(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final Dish dish, final String productId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else if (dish == null) {
			errorListener.onErrorResponse(new ApiError("user was null", new Throwable()));
		} else {
			final String url = getApiUrl(URL_DISH_UPDATE.replace("{dishId}", dish.getId())).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", dish.getTitle()); 
			// Tags are joined with commas, so the tag collection must be non-null. rate, kcal, hm
			// and hd are always sent, the two booleans as 1 or 0.
			params.put("tg", TextUtils.join(",", dish.getTags())); 
			params.put("rate", String.valueOf(dish.getRating()));
			params.put("kcal", String.valueOf(dish.getCalories()));
			params.put("hm", dish.isHomemade() ? "1" : "0");
			params.put("hd", dish.isHidden() ? "1" : "0");
			
			// A price has every dot replaced with a comma, so 12.50 is sent as 12,50; a null or
			// empty price sends empty price and currency fields.
			if (dish.getPrice() != null && dish.getPrice().length() > 0) {
				params.put("price", dish.getPrice().replace(".", ","));
				params.put("currency", String.valueOf(dish.getCurrencyCode()));
			} else {
				params.put("price", "");
				params.put("currency", "");
			}

			// The recipe is serialised with the Gson instance on App.storageManager only when
			// hasRecipe is true; otherwise no recipe key is sent.
			if (dish.hasRecipe()) {
				final String recipeJson = App.storageManager.gson.toJson(dish.getRecipeInfo());
				params.put("recipe", recipeJson);
			}
			
			// gourmet friends
			if (dish.getGourmetFriends() != null && !dish.getGourmetFriends().isEmpty()) {
				// Each friend becomes an object with type, sn, nm, uid and img keys, and a friend
				// that throws while being built is logged and left out. ww is rewritten after
				// every friend, so its final value holds the whole array; with no friends no ww
				// key is sent.
				JSONArray data = new JSONArray();
				for (final GourmetFriend friend : dish.getGourmetFriends()) {
					try {
						final JSONObject snData = new JSONObject();
						snData.put("type", friend.getType());
						snData.put("sn", friend.getAccountName());
						snData.put("nm", friend.getFullName());
						snData.put("uid", friend.getId());
						snData.put("img", friend.getImageUrl());
						data.put(snData);
					} catch (Exception e) {
						e.printStackTrace();
						Tracking.logException(e);
					}
					params.put("ww", data.toString());
				} 
			}
			
			// place info
			if (dish.getPlace() == null || dish.getPlace().getTitle().equals(App.getInstance().getString(R.string.no_place))) {
				// A missing place, or one titled with the localised no_place string, is cleared by
				// sending empty fname and fid. The comparison uses the app's current language
				// strings, so a real place whose title equals that string is cleared too.
				params.put("fname", "");
				params.put("fid", "");
			} else {
				final Place place = dish.getPlace();
				// A place titled with the localised home string sends only h=1, with no name, id
				// or coordinates.
				if (place.getTitle().equals(App.getInstance().getString(R.string.home))) {
					params.put("h", "1");
				} else {
					params.put("fname", place.getTitle());
					params.put("fid", place.getFoursquareId());
					if (place.getLocation() != null) {
						// Coordinates are stored as integer millionths of a degree and converted
						// here: 35681236 becomes 35.681236. Without a location no lat or lng is
						// sent.
						params.put("lat", String.valueOf(place.getLocation()[0] / 1E6));
						params.put("lng", String.valueOf(place.getLocation()[1] / 1E6));
					}
				}
			}
			
			// product_id is added only for a non-null, non-empty id.
			if (productId != null && !"".equals(productId)) {
				params.put("product_id", productId);
			}
			
			// debug
			Logger2.logInfo(TAG, "sending the following post params");
			// Every form field, place and recipe data included, is written to the info log before
			// sending.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				Logger2.logInfo(TAG, entry.getKey() + " / " + entry.getValue());
			}
			final DishUpdateResponseListener dishResponseListener = new DishUpdateResponseListener(this, responseListener, dish, errorListener);
			// The null argument leaves the JSON body empty; the fields travel as the form body
			// parameters set just below.
			final FormJsonRequest request = new FormJsonRequest(Request.Method.POST, url, null, dishResponseListener, errorListener);
			request.setShouldCache(false);
			request.setBodyParams(params);
			request.setRetryPolicy(NO_RETRY_POLICY);
			tagRequest(request, tag);
			dispatchRequest(request);	
		}
	}
	
	/**
	 * Requests one page of the combined stream. A missing limit or offset defaults to 10 or 0, and
	 * a missing timestamp uses the current time. The reply goes through DishListCacheListener, and
	 * skipCache is forwarded to dispatchRequest.
	 */
	public void getDishStream(final Object tag, final Response.Listener<List<Dish>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, Integer limit, Integer offset, Long timestamp) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			limit = limit == null ? 10 : limit;
			offset = offset == null ? 0 : offset;
			// One millisecond is added to whichever time is used, before formatting: a timestamp
			// of 1000 is sent as the formatted value of 1001.
			timestamp = (timestamp == null ? new Date().getTime() : timestamp) + 1;
			final String timestampText = Utils.formatTimestamp(timestamp);
			// Paging here uses PARAM_COUNT, not PARAM_LIMIT, along with private_dish=1, rcp_url=1
			// and version 4.
			final String url = getApiUrl(URL_DISH_STREAM).withApiKey().withLocale().getBuilder()
					.appendQueryParameter(PARAM_VERSION, "4")
					.appendQueryParameter(PARAM_COUNT, String.valueOf(limit))
					.appendQueryParameter(PARAM_OFFSET, String.valueOf(offset))
					.appendQueryParameter("private_dish", "1")
					.appendQueryParameter("rcp_url", "1")
					.appendQueryParameter(PARAM_TIMESTAMP, String.valueOf(timestampText))
					.build().toString();
			final Class<Dish> clazz = Dish.class;
			final DishListCacheListener dishListenerResponseListener = new DishListCacheListener(this, responseListener);
			final ListRequest<Dish> request = new ListRequest<Dish>(Request.Method.GET, url, clazz, dishListenerResponseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	/**
	 * The generic dish-list loader behind most profile, place and discovery lists. The endpoint
	 * comes from DishResultsType.getUrl, and paging and timestamp follow the same defaults as
	 * getDishStream. Optional UrlFilter objects add or change parameters, and the caller's
	 * listener receives the list directly, with no cache wrapper.
	 */
	public void getDishes(final Object tag, final Response.Listener<List<Dish>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final DishResultsType type, final String objectId, final UrlFilter[] filters, Integer limit, Integer offset, Long timestamp) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			limit = limit == null ? 10 : limit;
			offset = offset == null ? 0 : offset;
			timestamp = (timestamp == null ? new Date().getTime() : timestamp) + 1;
			final String timestampText = Utils.formatTimestamp(timestamp);
			// getUrl already includes any default filter of the type, such as COOKED_IT's query,
			// and has already been passed through devUrl.
			String urlTemplate = type.getUrl();
			// Only {objectId} is filled here. Other placeholders such as {filterTime} or {userId}
			// stay in the URL unless a filter supplies them, and a null objectId leaves {objectId}
			// itself in place.
			if (objectId != null) {
				urlTemplate = urlTemplate.replace("{objectId}", objectId);
			}
			Uri.Builder builder = getApiUrl(urlTemplate).withApiKey().withLocale().getBuilder()
					.appendQueryParameter(PARAM_TIMESTAMP, String.valueOf(timestampText));
			// SEARCH pages with start and size, every other type with skip and limit. Example:
			// SEARCH with offset 20 and limit 10 sends start=20 and size=10.
			if (type == DishResultsType.SEARCH) {
				builder.appendQueryParameter(PARAM_OFFSET_SEARCH, String.valueOf(offset))
					   .appendQueryParameter(PARAM_LIMIT_SEARCH, String.valueOf(limit));
			} else {
				builder.appendQueryParameter(PARAM_OFFSET, String.valueOf(offset))
					   .appendQueryParameter(PARAM_LIMIT, String.valueOf(limit));
			}
			
			// Filters apply in array order, and each may return a different builder, which
			// replaces the current one; null entries, such as the optional recipe slot from
			// searchDishes, are skipped.
			if (filters != null) {
				for (final UrlFilter filter : filters) {
					if (filter != null) {
						builder = filter.applyTo(builder);
					}
				}
			}
			
			// show flags single dish if not in stream
			LinkedList<String> fields = new LinkedList<String>();
			// FEED and RESNAPPED ask for isrs and islk, every other type for islk only, joined
			// with commas into the fields parameter; for FEED the value is isrs,islk.
			if (DishResultsType.FEED.equals(type)
					||
					DishResultsType.RESNAPPED.equals(type)) {
				fields.add("isrs");
			}
			fields.add("islk");
			if (!fields.isEmpty()) {
				final String flagString = TextUtils.join(",", fields);
				builder.appendQueryParameter(PARAM_FIELDS, flagString);
			}
			
			final String url = builder.build().toString();

			final Request<?> request;
			// HISTORY replies are parsed by DishRequest, every other type by a ListRequest of
			// Dish.
			if (type == DishResultsType.HISTORY) {
				request = new DishRequest(Request.Method.GET, url, responseListener, errorListener);
			} else {
				final Class<Dish> clazz = Dish.class;
				request = new ListRequest<Dish>(Request.Method.GET, url, clazz, responseListener, errorListener);
				
			}
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	/**
	 * Fills the EXPLORE template's latitude, longitude and radius with String.valueOf, so a radius
	 * of 1.5f appears as 1.5 in the path. tag2 goes through String.valueOf into tg, so a null tag2
	 * is sent as the text null. location must be non-null.
	 */
	public void getDishesByLocation(final Object tag, final Response.Listener<List<Dish>> responseListener, final Response.ErrorListener errorListener,
			final boolean skipCache, final Location location, final float radius, final String tag2) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(DishResultsType.EXPLORE
					.getUrl()
					.replace("{lat}", String.valueOf(location.getLatitude()))
					.replace("{lng}", String.valueOf(location.getLongitude()))
					.replace("{radius}", String.valueOf(radius)))
					.withApiKey().withLocale().getBuilder()
					.appendQueryParameter("tg", String.valueOf(tag2))
					.build().toString();
			
			final ListRequest<Dish> dishListRequest = new ListRequest<>(Request.Method.GET, url, Dish.class, responseListener, errorListener);
			tagRequest(dishListRequest, tag);
			dispatchRequest(dishListRequest, skipCache);
		}
	}
	
	public void getPlacesByUser(final Object tag, final Response.Listener<List<Place>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// The key is attached but not the locale, unlike most list calls; userId fills the
			// path unencoded.
			final String url = getApiUrl(URL_USER_PLACES.replace("{userId}", userId))
					.withApiKey()
					.getBuilder()
					.build().toString();
			final ListRequest<Place> request = new ListRequest<Place>(
					Request.Method.GET,
					url,
					Place.class,
					responseListener,
					errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Retrieve official products for a given user.
	 * 
	 * @param tag The tag for the request.
	 * @param responseListener The listener for the response data.
	 * @param errorListener The listener for error cases.
	 * @param userId The user id that has products attached.
	 */
	public void getProductsByUser(final Object tag, final Response.Listener<List<Product>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId,
			Integer limit, Integer offset, ProductStatus status) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			limit = limit == null ? 10 : limit;
			offset = offset == null ? 0 : offset;
			// Defaults are limit 10, offset 0 and status VERIFIED, which is sent as
			// product_status=verified.
			status = status == null ? ProductStatus.VERIFIED : status;
			
			final String url = getApiUrl(URL_USER_PRODUCTS.replace("{userId}", userId))
					.withApiKey()
					.getBuilder()
					.appendQueryParameter(PARAM_LIMIT, String.valueOf(limit))
					.appendQueryParameter(PARAM_OFFSET, String.valueOf(offset))
					.appendQueryParameter(PARAM_PRODUCT_STATUS, status.getValue())
					.build().toString();
			
			final ListRequest<Product> request = new ListRequest<Product>(Request.Method.GET, url, Product.class, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	/**
	 * Dish search: the dish ids for the keyword, sorted by sort ("-text_relevance" when null), one
	 * page of limit results from offset; RECIPES keeps only dishes with a recipe.
	 */
	public void searchDishes(final Object tag, final Response.Listener<List<Guid>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String search, final DishType type, final String sort, Integer limit, Integer offset) {
		final String sortBy = sort == null ? UrlFilter.RELEVANCE.getValue() : sort;
		// The keyword and rank travel as QUERY filters because getDishes has no search-term
		// argument. The third slot is null unless the type is RECIPES, and getDishes skips null
		// slots.
		final UrlFilter[] filters = new UrlFilter[] {
				new UrlFilter(PARAM_SWORD, search, UrlFilter.Type.QUERY),
				new UrlFilter(PARAM_SORT_SEARCH, sortBy, UrlFilter.Type.QUERY),
				type == DishType.RECIPES ? UrlFilter.RECIPE : null
		};
		// The caller's Guid listener is wrapped in DishIdListListener to fit getDishes' Dish-list
		// listener type. A null objectId and a null timestamp take getDishes' defaults, and the
		// signed-in check happens inside getDishes.
		getDishes(tag, new DishIdListListener(responseListener), errorListener, skipCache, DishResultsType.SEARCH, null, filters, limit, offset, null);
	}
	
	public void getUserSearchResults(final Object tag, final Response.Listener<List<SearchResultUser>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String search, final String sort, Integer limit, Integer offset) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			limit = limit == null ? 10 : limit;
			offset = offset == null ? 0 : offset;
			final String sortBy = sort == null ? UrlFilter.RELEVANCE.getValue() : sort;
			// Same paging defaults as the dish calls, but with the search names start and size, a
			// fixed type of users, and a sort that falls back to UrlFilter.RELEVANCE.
			final String url = getApiUrl(URL_SEARCH)
					.withApiKey()
					.withLocale()
					.getBuilder()
					.appendQueryParameter(PARAM_SWORD, search)
					.appendQueryParameter(PARAM_TYPE, "users") 
					.appendQueryParameter(PARAM_SORT_SEARCH, sortBy)
					.appendQueryParameter(PARAM_LIMIT_SEARCH, String.valueOf(limit))
					.appendQueryParameter(PARAM_OFFSET_SEARCH, String.valueOf(offset))
					.build().toString();
			
			final SearchUsersRequest request = new SearchUsersRequest(Request.Method.GET, url, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	public void getEventNotices(final Object tag, final Response.Listener<List<EventNotice>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, int type) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String notice;
			// Only TYPE_EVENT_NOTICES_SELF (0) picks the self endpoint; every other integer,
			// including unknown ones, loads the following feed.
			if (type == TYPE_EVENT_NOTICES_SELF) {
				notice = URL_NOTICE_SELF;
			} else { // following
				notice = URL_NOTICE_FOLLOWING;
			}
			final String url = getApiUrl(notice)
					.withApiKey()
					.withLocale()
					.toString();

			final ListRequest<EventNotice> request = new ListRequest<EventNotice>(
					Request.Method.GET,
					url,
					EventNotice.class,
					responseListener,
					errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getCuisinesForUser(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_USER_CUISINES.replace("{userId}", userId))
					.withApiKey()
					.getBuilder()
					.build().toString();

			// CuisinePromotionListener receives this client and the caller's listener and stands
			// between the request and the caller.
			final CuisinePromotionListener promRespListener = new CuisinePromotionListener(this, responseListener);
			final ListRequest<Promotion> request = new ListRequest<Promotion>(Request.Method.GET, url, Promotion.class, promRespListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	public void getCampaigns(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		// getCampaigns, getThemes, getSerialStories and getCuisines differ only in the
		// Promotion.Type they pass to getPromotions.
		getPromotions(tag, responseListener, errorListener, skipCache, Promotion.Type.CAMPAIGN);
	}
	
	public void getThemes(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		getPromotions(tag, responseListener, errorListener, skipCache, Promotion.Type.THEME);
	}
	
	public void getSerialStories(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		getPromotions(tag, responseListener, errorListener, skipCache, Promotion.Type.SERIAL_STORY);
	}
	
	public void getCuisines(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		getPromotions(tag, responseListener, errorListener, skipCache, Promotion.Type.CUISINE);
	}
	
	public void getPromotions(final Object tag, final Response.Listener<List<Promotion>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final Promotion.Type type) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Every promotion type reads the same discover URL; the only thing that differs
			// between types is the type handed to PromotionsRequest.
			final String url = getApiUrl(URL_DISCOVER)
					.withApiKey()
					.withLocale()
					.toString();

			final PromotionsRequest request = new PromotionsRequest(Request.Method.GET, type, url, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getRecipeBookmarks(final Object tag, final Response.Listener<List<RecipeBookmark>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_DISCOVER)
					.withApiKey()
					.withLocale()
					.toString();

			final RecipeBookmarksRequest request = new RecipeBookmarksRequest(Request.Method.GET, url, responseListener, errorListener);
			// Recipe sites and discover load the same address; a cached request would wait for theirs
			// and be handed their parsed answer.
			request.setShouldCache(false);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getRecipeSites(final Object tag, final Response.Listener<List<RecipeSite>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_DISCOVER)
					.withApiKey()
					.withLocale()
					.toString();
			
			// Same address as getPromotions and getRecipeBookmarks; parsing is left to
			// RecipeSearchRequest, and caching stays at its default, unlike getRecipeBookmarks.
			final RecipeSearchRequest request = new RecipeSearchRequest(Request.Method.GET, url, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getPromotion(final Object tag, final Response.Listener<Promotion> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String promotionName, final String type, final Promotion.Type promotionType) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// There is no single-promotion endpoint. The full list for promotionType is loaded,
			// and PromotionMatchListener, given the name and type strings, stands between that
			// list and the caller's single-promotion listener. The signed-in check here repeats
			// the one in getPromotions.
			final PromotionMatchListener promotionListener = new PromotionMatchListener(this, promotionType, promotionName, type, responseListener);
			getPromotions(tag, promotionListener, errorListener, skipCache, promotionType);
		}
	}
	
	public void getCookedIt(final Object tag, final Response.Listener<List<Dish>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String shortYoutubeId) {
		// No signed-in check and no key step; the argument named shortYoutubeId fills the {dishId}
		// slot of the template as it stands.
		final String url = getApiUrl(URL_DISH_COOKED_IT.replace("{dishId}", shortYoutubeId)).toString();
		// The FormRequest reply passes through DishGuidListListener, which receives this client,
		// before the caller sees a Dish list.
		final FormRequest request = new FormRequest(url, new DishGuidListListener(this, responseListener), errorListener);
		tagRequest(request, tag);
		dispatchRequest(request, skipCache);	
	}

	public void getOfficialAccounts(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final Integer type, ProductStatus status) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String urlTpl = URL_OFFICIAL_ACCOUNTS;
			final Uri.Builder builder = getApiUrl(urlTpl)
					.withApiKey()
					.withLocale()
					.getBuilder();
			
			// type is unboxed for the switch, so it must be non-null. ALL and PREVIEW send their
			// number as type; PRODUCTS sends fields=products and a product_status that defaults to
			// verified; any other number adds neither.
			switch (type) {
				case TYPE_OFFICIAL_ALL:
				case TYPE_OFFICIAL_PREVIEW:
					builder.appendQueryParameter(PARAM_TYPE, String.valueOf(type));
					break;
	
				case TYPE_OFFICIAL_PRODUCTS:
					builder.appendQueryParameter("fields", "products");
					builder.appendQueryParameter(PARAM_PRODUCT_STATUS, status == null ? ProductStatus.VERIFIED.getValue() : status.getValue());
					break;
	
				default:
					break;
			}
			
			final String url = String.valueOf(builder.build());
			
			final ListRequest<User> request = new ListRequest<User>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Retrieve a list of user that have been marked as a result of a pickup operation.
	 * This will return the latest official accounts that have been selected.
	 */
	public void getOfficialAccountsForPickup(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Keyed and localised like the other official lists; no paging or filters are sent.
			final String url = getApiUrl(URL_OFFICIAL_PICKUP).withApiKey().withLocale().toString();
			final ListRequest<User> request = new ListRequest<User>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	
	/**
	 * Get official categories.
	 */
	public void getOfficialCategories(final Object tag, final Response.Listener<List<OfficialCategory>> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// The order is requested with sort_by=rank; no paging is sent, so the whole list comes
			// back in one reply.
			final String url = getApiUrl(URL_OFFICIAL_CATEGORIES)
					.withApiKey()
					.withLocale()
					.getBuilder()
					.appendQueryParameter(PARAM_SORT_BY, "rank")
					.build()
					.toString();
			
			final ListRequest<OfficialCategory> request = new ListRequest<OfficialCategory>(Request.Method.GET, url, OfficialCategory.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Returns users who are official chefs.
	 */
	public void getChefUsers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_CHEF_ACCOUNTS).withApiKey().withLocale().toString();
			final ListRequest<User> request = new ListRequest<User>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getFeaturedUsers(final Object tag, final Response.Listener<List<FeaturedUser>> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_FEATURED_USERS).withApiKey().withLocale().toString();
			final ListRequest<FeaturedUser> request = new ListRequest<>(Request.Method.GET, url, FeaturedUser.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getRibbonUsers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_RIBBON_USERS).withApiKey().withLocale().toString();
			final ListRequest<User> request = new ListRequest<>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getYummiedUsers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// dishId fills the path unencoded; the same pattern serves getResnappedUsers with the
			// resnap template.
			final String url = getApiUrl(URL_DISH_YUMMIED_USERS.replace("{dishId}", dishId))
					.withApiKey()
					.withLocale()
					.toString();
			final ListRequest<User> request = new ListRequest<>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getResnappedUsers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_DISH_RESNAPPED_USERS.replace("{dishId}", dishId))
					.withApiKey()
					.withLocale()
					.toString();
			final ListRequest<User> request = new ListRequest<>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Retrieve users that are mutual followings with given serviceId (e.g. 'facebook').
	 * 
	 * @param tag Used as identifier for this request. This for example can be used to cancel all requests relating to the same tag.
	 * @param listener This listener is responsible for dispatching the response data.
	 * @param errorListener This listener is responsible for handling errors.
	 * @param serviceId The social service id to extract the friend data from.
	 */
	public void getFriends(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String serviceId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// For the serviceId "facebook" the path segment becomes facebook/graph; any other id
			// is used unchanged.
			final String url = getApiUrl(URL_FRIENDS.replace("{serviceId}", ("facebook".equals(serviceId)) ? (serviceId + "/graph") : serviceId))
					.withApiKey()
					.toString();
			// The branch compares against SocialService.FACEBOOK's slug, not the literal above. A
			// matching id goes to FacebookFriendsTask, which receives the finished URL, both
			// listeners, the tag and skipCache and is started with execute, so no request is
			// queued here.
			if (SocialService.FACEBOOK.getSlug().equals(serviceId)) {
				final FacebookFriendsTask friendTask = new FacebookFriendsTask(this, url, listener, errorListener, tag, skipCache);
				friendTask.execute();
			} else {
				// sent as POST
				final ListRequest<User> request = new ListRequest<>(Request.Method.POST, url, User.class, listener, errorListener);
				tagRequest(request, tag);
				dispatchRequest(request, skipCache);
			}
		}
	}
	
	/**
	 * Retrieve 'gourmet friends' by a given service id.
	 * 
	 * @param tag Used as identifier for this request. This for example can be used to cancel all requests relating to the same tag.
	 * @param listener This listener is responsible for dispatching the response data.
	 * @param errorListener This listener is responsible for handling errors.
	 * @param serviceId The id of the service that has friend data attached.
	 */
	public void getGourmetFriends(final Object tag, final Response.Listener<List<GourmetFriend>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String serviceId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// serviceId must be non-null, since it is both put into the path and compared below.
			final String url = getApiUrl(URL_GOURMET_FRIENDS.replace("{serviceId}", serviceId))
					.withApiKey()
					.withLocale()
					.toString();
			
			final Request<?> request;
			
			// The twitter id gets a raw JSON GET whose reply goes to ResponseDispatchListener
			// together with the caller's listeners; every other id is parsed straight into
			// GourmetFriend objects.
			if (serviceId.equals("twitter")) {
				request = new FormJsonRequest(Request.Method.GET, url, null, new ResponseDispatchListener(this, listener, errorListener), errorListener);
			} else {
				request = new ListRequest<>(Request.Method.GET, url, GourmetFriend.class, listener, errorListener);
			}
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getGourmetFriendsByUser(final Object tag, final Response.Listener<List<GourmetFriend>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_GOURMET_FRIENDS_FOR_USER.replace("{userId}", userId))
					.withApiKey()
					.withLocale()
					.toString();
			
			final ListRequest<GourmetFriend> request = new ListRequest<GourmetFriend>(Request.Method.GET, url, GourmetFriend.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	
	public void getFollowers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_USER_FOLLOWERS.replace("{userId}", userId))
					.withApiKey()
					.withLocale()
					.toString();

			final ListRequest<User> request = new ListRequest<>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void getFollowings(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_USER_FOLLOWINGS.replace("{userId}", userId))
					.withApiKey()
					.withLocale()
					.toString();

			final ListRequest<User> request = new ListRequest<>(Request.Method.GET, url, User.class, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/** Get users that have been created using the given email addresses. **/
	public void getContactUsers(final Object tag, final Response.Listener<List<User>> listener, final Response.ErrorListener errorListener, final boolean skipCache, final String[] emailHashes) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_CONTACT_USERS).withApiKey().withLocale().toString();
			final ListRequest<User> request = new ListRequest<>(Request.Method.POST, url, User.class, listener, errorListener);
			final Map<String, String> params = new HashMap<String, String>();
			// Each entry of emailHashes is run through Utils.md5All, and the results are joined
			// with commas under the emh key and set as request parameters; the array must be
			// non-null.
			params.put(MULTIPART_KEY_HASHED_MAILS, TextUtils.join(",", Utils.md5All(emailHashes)));
			request.setParams(params);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Form key for the joined address digests sent by getContactUsers.
	 */
	static final String MULTIPART_KEY_HASHED_MAILS = "emh";
	
	public void requestPasswordReset(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String accountName) {
		// No signed-in check and no key step. The address goes in the email query parameter of a
		// POST, with no retry policy and no caching.
		final String url = getApiUrl(URL_FORGOT_PASSWORD).getBuilder().appendQueryParameter("email", accountName).build().toString();
		final FormJsonRequest request = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
		request.setRetryPolicy(NO_RETRY_POLICY);
		request.setShouldCache(false);
		tagRequest(request, tag);
		dispatchRequest(request);
	}
	
	public void trackAdImpressions(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final List<Dish> viewedDishes) {
		final List<String> dishIds = new ArrayList<String>();
		// Collects the id of every viewed dish. The list must be non-null, and an empty list still
		// sends a did parameter with no ids in it.
		for (final Dish dish : viewedDishes) {
			dishIds.add(dish.getId());
		}
		// Ids a1 and b2 become did=a1,b2 on a GET with caching off; no signed-in check is made,
		// although the key step is applied.
		final String data = TextUtils.join(",", dishIds);
		Uri.Builder builder = getApiUrl(URL_TRACK_AD_IMPRESSION).withApiKey().getBuilder().appendQueryParameter("did", data);
		String dishUrl = String.valueOf(builder.build());
		final FormJsonRequest request = new FormJsonRequest(Request.Method.GET, dishUrl, null, responseListener, errorListener);
		request.setShouldCache(false);
		tagRequest(request, tag);
		dispatchRequest(request);
	}
	
	public void getUser(final Object tag, final Response.Listener<User> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Unlike getDish, a null id is reported through the error listener before any lookup.
			if (userId == null) {
					errorListener.onErrorResponse(new ApiError("user id was null", new Throwable()));
					return;
			}
			// Same cache-first flow as getDish: skipCache deletes the stored user; otherwise a
			// stored user is delivered synchronously, and the method returns before any request.
			if (skipCache) {
				App.storageManager.deleteUser(userId);
			} else {
				try {
					final User user = App.storageManager.getUser(userId);
					if (user != null) {
						Logger2.logDebug(TAG, "Received user " + userId + " from database cache. No networking was done.");
						responseListener.onResponse(user);
						return;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Tracking.logException(new Throwable("Database entry for user " + userId + " was corrupt. Pruning and switch over to network.", e));
					App.storageManager.deleteUser(userId); // clean up the db entry
				}
			}
			
			final String url = getApiUrl(URL_USER.replace("{userId}", userId)).withApiKey().toString();
			final Class<User> clazz = User.class;
			// Network results reach the caller through UserCacheCallback, which receives this
			// client and the caller's listener.
			final UserCacheCallback userCallback = new UserCacheCallback(this, responseListener);
			final BaseGsonRequest<User> request = new BaseGsonRequest<User>(Request.Method.GET, url, clazz, userCallback, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);	
		}
	}
	
	public void getAppUser(final Object tag, final Response.Listener<AppUser> listener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// No database lookup here: the account always goes through Volley, which can still
			// answer from its own cache unless skipCache is set.
			final String url = getApiUrl(URL_USER_ACCOUNT).withApiKey().toString();
			final Class<AppUser> clazz = AppUser.class;
			final BaseGsonRequest<AppUser> request = new BaseGsonRequest<AppUser>(Request.Method.GET, url, clazz, listener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	public void updateAppUser(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final AppUser user) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else if (user == null) {
			errorListener.onErrorResponse(new ApiError("user was null", new Throwable()));
		} else {
			final String url = getApiUrl(URL_USER_ACCOUNT).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			// Profile fields are sent as given. getShippingInfo and getPrivateProfile are
			// dereferenced without checks, so both must be non-null.
			params.put("nm", user.getFullName()); 
			params.put("sn", user.getAccountName());
			params.put("bio", user.getBio());
			params.put("url", user.getUrl());
			params.put("ml", user.getEmail());
			params.put("phn", user.getPhone());
			params.put("shipping_name", user.getShippingInfo().getName());
			params.put("shipping_zipcode", user.getShippingInfo().getZip());
			params.put("shipping_address", user.getShippingInfo().getAddress());
			params.put("shipping_phone", user.getShippingInfo().getPhoneNumber());
			params.put("sex", user.getPrivateProfile().getGender());
			params.put("job", user.getPrivateProfile().getWorkStatus());
			params.put("marriage", user.getPrivateProfile().getMaritalStatus());
			
			final Calendar calendar = user.getPrivateProfile().getBirthday();
			// All three birth fields are sent only when a birthday is set, and DATE supplies the
			// day of the month.
			if (calendar != null) {
				params.put("birth_year", String.valueOf(calendar.get(Calendar.YEAR)));
				params.put("birth_month", String.valueOf(calendar.get(Calendar.MONTH) + 1)); // months are zero-based
				params.put("birth_day", String.valueOf(calendar.get(Calendar.DATE)));
			}
			
			final Integer fAdult = user.getPrivateProfile().getFamilyAdultCount();
			final Integer fChild = user.getPrivateProfile().getFamilyChildCount();
			// Family counts are optional; a null count leaves its key out rather than sending
			// zero.
			if (fAdult != null) {
				params.put("family_adults", fAdult.toString());
			}
			if (fChild != null) {
				params.put("family_children", fChild.toString());
			}
			
			// Places are serialised to JSON with the storage manager's Gson only when the list is
			// non-empty, so a null or empty list sends no locs key.
			if (user.getPlaces() != null && !user.getPlaces().isEmpty()) {
				final String locations = App.storageManager.gson.toJson(user.getPlaces());
				params.put("locs", locations);
			}
			
			// hdsns comes from the global App.hideSns, not from the user object.
			params.put("hdsns", String.valueOf(App.hideSns));
			
			// A password is sent, hashed with Utils.md5Hex and flagged md5=1, only when it is
			// non-empty; otherwise no pwd key is sent.
			if (user.getPassword() != null && user.getPassword().length() > 0) {
				params.put("pwd", Utils.md5Hex(user.getPassword()));
				params.put("md5", "1");
			}
			
			// UserCacheResponseListener receives the user object along with the caller's listener.
			// The fields go as form body parameters, with NO_RETRY_POLICY and no caching.
			final UserCacheResponseListener userResponseListener = new UserCacheResponseListener(this, responseListener, user);
			final FormJsonRequest request = new FormJsonRequest(Request.Method.POST, url, null, userResponseListener, errorListener);
			request.setBodyParams(params);
			request.setRetryPolicy(NO_RETRY_POLICY);
			request.setShouldCache(false);
			tagRequest(request, tag);
			dispatchRequest(request);	
		}
	}
	
	/** Get the defined number of public dishes. **/
	public void getDailyDishes(final Object tag, final Response.Listener<List<Dish>> responseListener, final Response.ErrorListener errorListener, final Integer limit) {
		// No signed-in check and no key step: the public dishes come from the plain endpoint.
		final Uri.Builder builder = getApiUrl(URL_DISHES_PUBLIC).getBuilder();
		if (limit != null) {
			builder.appendQueryParameter(PARAM_LIMIT, limit.toString());
		}
		// Uri.Builder.toString builds the URI; a null limit just leaves the parameter out.
		final String url = builder.toString();
		final Class<Dish> clazz = Dish.class;
		final ListRequest<Dish> request = new ListRequest<Dish>(Request.Method.GET, url, clazz, responseListener, errorListener);
		tagRequest(request, tag);
		// Dispatched without skipCache, so Volley can answer from a stored reply.
		dispatchRequest(request);
	}
	
	/**
	 * Add a star to a dish.
	 * 
	 * @param tag
	 * @param responseListener
	 * @param errorListener
	 * @param dishId
	 */
	public void addDishStar(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// The dish id and type=dish go in the query string of a POST with no body, and
			// StarOnCacheListener receives the dish id with the caller's listener. deleteDishStar
			// mirrors this with StarOffCacheListener.
			final String url = getApiUrl(URL_DISH_STAR_ADD).withApiKey().getBuilder()
					.appendQueryParameter(PARAM_ID, dishId)
					.appendQueryParameter(PARAM_TYPE, "dish")
					.build().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new StarOnCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void deleteDishStar(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_DISH_STAR_DEL).withApiKey().getBuilder()
					.appendQueryParameter(PARAM_ID, dishId)
					.appendQueryParameter(PARAM_TYPE, "dish")
					.build().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new StarOffCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void addRecipeBookmark(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final RecipeBookmark recipeBookmark) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Uri.Builder percent-encodes url, title and hostname as query values, so characters
			// such as & or ? in a bookmark address stay inside that value.
			String url = getApiUrl(URL_RECIPE_BOOKMARK_ADD).withApiKey().getBuilder()
					.appendQueryParameter("url", recipeBookmark.getUrl())
					.appendQueryParameter("title", recipeBookmark.getTitle())
					.appendQueryParameter("hostname", recipeBookmark.getHostName())
					.build().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void deleteRecipeBookmark(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final RecipeBookmark recipeBookmark) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Deletion sends only the url, without title or hostname.
			String url = getApiUrl(URL_RECIPE_BOOKMARK_DEL).withApiKey().getBuilder()
					.appendQueryParameter("url", recipeBookmark.getUrl())
					.build().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void addDishYummy(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_DISH_YUMMY_ADD.replace("{dishId}", dishId)).withApiKey().toString();
			// AddLikeCacheListener, like the remove, resnap and unresnap listeners below, receives
			// the dish id with the caller's listener; all four calls post with no body and caching
			// off.
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new AddLikeCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void deleteDishYummy(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_DISH_YUMMY_DEL.replace("{dishId}", dishId)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new RemoveLikeCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void addDishResnap(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_DISH_RESNAP_ADD.replace("{dishId}", dishId)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new AddToRsCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void deleteDishResnap(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_DISH_RESNAP_DEL.replace("{dishId}", dishId)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new RemoveFromRsCacheListener(this, responseListener, dishId), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void addFollow(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final Followable followable) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_FOLLOW_ADD.replace("{followableId}", followable.getId())).withApiKey().toString();
			// FollowCacheListener also receives the followable and the request tag. The
			// followable's id fills the path, so followable must be non-null; removeFollow mirrors
			// this with UnfollowCacheListener.
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new FollowCacheListener(this, responseListener, followable, tag), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void removeFollow(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final Followable followable) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			String url = getApiUrl(URL_FOLLOW_REMOVE.replace("{followableId}", followable.getId())).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new UnfollowCacheListener(this, responseListener, followable, tag), errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void reportDish(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// A plain POST whose JSON reply goes straight to the caller's listener.
			String url = getApiUrl(URL_DISH_REPORT.replace("{dishId}", dishId)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void deleteDish(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final Dish dish) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			if (dish == null) {
				// A null dish fails with IncompatibleObjectError rather than the ApiError some
				// other methods use.
				errorListener.onErrorResponse(new IncompatibleObjectError("Dish was null."));
			} else {
				String url = getApiUrl(URL_DISH_REMOVE.replace("{dishId}", dish.getId())).withApiKey().toString();
				// DishDeleteCacheListener receives the whole dish, not only its id.
				final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, new DishDeleteCacheListener(this, responseListener, dish), errorListener);
				req.setShouldCache(false);
				tagRequest(req, tag);
				dispatchRequest(req);
			}
		}
	}
	
	/**
	 * Use this method to request a short url for the given dish.
	 * @param tag
	 * @param responseListener
	 * @param errorListener
	 * @param dishId
	 */
	public void encodeShortUrl(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId) {
		// No signed-in check; only a null id is rejected, and the error listener must be non-null
		// to take that report.
		if (dishId == null) {
			errorListener.onErrorResponse(new IncompatibleObjectError("id was null"));
		} else {
			// The template goes through devUrl and a Uri.parse round trip instead of getApiUrl, so
			// no key or locale step is applied.
			final String url = Uri.parse(devUrl(URL_DISH_ENCODE_SHORTURL.replace("{dishId}", dishId))).toString();
			final FormJsonRequest req = new FormJsonRequest(url, null, responseListener, errorListener);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	/**
	 * Use this method to decode a short url with a path of the form /d/{shortCode} into a dish id.
	 * @param tag
	 * @param responseListener
	 * @param errorListener
	 * @param uri
	 */
	public void decodeShortUrl(final Object tag, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener, final Uri uri) {
		final String path = uri.getPath();
		// Only paths that start with /d/ are accepted, and everything after those three characters
		// is the short code, later slashes included. Example: /d/abc gives abc and /d/abc/x gives
		// abc/x, while /p/abc or a null path reaches the error listener as a ParseError.
		if (path != null && path.startsWith("/d/")) {
			final String shortCode = path.substring(3);
			final String url = getApiUrl(URL_DISH_DECODE_SHORTURL.replace("{shortCode}", shortCode)).toString();
			// The reply body comes back to the caller as a plain string.
			final StringRequest request = new StringRequest(url, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request);
		} else {
			final String msg = "Uri " + uri.toString() + " has wrong format and could not be decoded into a dish id.";
			errorListener.onErrorResponse(new ParseError(new Throwable(msg)));
		}
	}
	
	
	public void decodeAccountName(final Object tag, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener, final String accountName) {
		// accountName goes into the path unencoded, with no signed-in check; the answer arrives as
		// a raw string.
		final String url = getApiUrl(URL_DECODE_USER_ACCOUNT_NAME.replace("{userName}", accountName)).toString();
		final StringRequest request = new StringRequest(url, responseListener, errorListener);
		tagRequest(request, tag);
		dispatchRequest(request);
	}
	
	public void registerCloudMessaging(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String deviceToken, final String deviceModel) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Token and model go in the query string together with a fixed version value; caching
			// stays at the request's default, and no NO_RETRY_POLICY is set.
			final String url = getApiUrl(URL_REGISTER_GCM)
					.withApiKey()
					.getBuilder()
					.appendQueryParameter("token", deviceToken)
					.appendQueryParameter("model", deviceModel)
					.appendQueryParameter("version", "4.0.1")
					.build()
					.toString();
			final FormJsonRequest request = new FormJsonRequest(url, null, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request);
		}
	}

	public void unregisterCloudMessaging(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_UNREGISTER_GCM).withApiKey().toString();
			final FormJsonRequest request = new FormJsonRequest(url, null, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request);
		}
	}
	
	public void getUserMuteResnapStatus(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String userId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_MUTE_RESNAPS_STATUS.replace("{userId}", userId)).withApiKey().toString();
			// The status is read with a POST, like the setter below; caching is off, so each check
			// goes to the network.
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void setUserMuteResnapStatus(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String userId, final boolean status) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// true selects the mute-on template and false the mute-off one; userId fills either
			// path unencoded.
			final String url = getApiUrl((status ? URL_MUTE_RESNAPS_ON : URL_MUTE_RESNAPS_OFF)
					.replace("{userId}", userId))
					.withApiKey()
					.toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	/**
	 * Use this method to invite a friend via email.
	 * @param tag Identifies all requests as part of the same operation.
	 * @param responseListener Receive success state.
	 * @param errorListener Receive error information.
	 * @param email Receiver of the email.
	 */
	public void notifyUserInvited(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String email) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// The recipient address goes under the shared to key as a query parameter, not in the
			// body.
			final String url = getApiUrl(URL_USER_INVITED).withApiKey().getBuilder().appendQueryParameter(PARAM_TO, email).build().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void postComment(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId, final Comment comment) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_COMMENT_ADD.replace("{dishId}", dishId)).withApiKey().toString();
			HashMap<String, String> params = new HashMap<String, String>();
			// The body always carries the text. The recipient id and the parent key are added only
			// when present, so a plain top-level comment sends one field; comment must be
			// non-null.
			params.put(PARAM_COMMENT_BODY, comment.getBody());
			if (comment.getToUser() != null) {
				params.put(PARAM_COMMENT_TO_USER_ID, comment.getToUser().getId());
			}
			if (comment.getParentKey() != null) {
				params.put(PARAM_COMMENT_PARENT_KEY, comment.getParentKey());
			}
			// CommentCacheListener receives the dish id and the comment object along with the
			// caller's listener; the post uses NO_RETRY_POLICY and no caching.
			final CommentCacheListener commentListener = new CommentCacheListener(this, dishId, comment, responseListener);
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, commentListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			req.setRetryPolicy(NO_RETRY_POLICY);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void removeComment(final Object tag, final Response.Listener<JSONArray> responseListener, final Response.ErrorListener errorListener, final String dishId, final Comment comment) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// A comment whose key equals "-1" is rejected with IncompatibleObjectError and no
			// request; any other key is posted under idx, and the key must be non-null.
			if (!comment.getKey().equals("-1")) {
				final String url = getApiUrl(URL_COMMENT_DEL.replace("{dishId}", dishId)).withApiKey().toString();
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("idx", String.valueOf(comment.getKey()));
				Logger2.logDebug(TAG, "Delete comment with ky: " + comment.getKey());
				final CommentDeleteListener commentCacheListener = new CommentDeleteListener(this, responseListener, dishId, comment);
				// A FormRequest with a JSONArray listener; CommentDeleteListener receives the dish
				// id and the comment alongside the caller's listener.
				final FormRequest req = new FormRequest(Request.Method.POST, url, commentCacheListener, errorListener);
				req.setShouldCache(false);
				req.setParams(params);
				tagRequest(req, tag);
				dispatchRequest(req);
			} else {
				errorListener.onErrorResponse(new IncompatibleObjectError("Comment did not have a valid ky attribute and could not be removed."));
			}
		}
	}
	
	
	/******************************
	 * API configuration calls
	 *****************************/
	
	
	public void getOpenGraphStatus(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_OPEN_GRAPH_ACTION_SETTINGS).withApiKey().toString();
			// A GET whose caching stays at the request's default, unlike getNotificationSettings,
			// which turns it off.
			final FormJsonRequest req = new FormJsonRequest(Request.Method.GET, url, null, responseListener, errorListener);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void setOpenGraphStatus(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String value, final boolean enabled) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// enabled picks the add endpoint and false the delete one; the same value is posted
			// under fb_opengraph either way, with NO_RETRY_POLICY.
			final String url = getApiUrl(enabled ? URL_OPEN_GRAPH_ACTION_ADD : URL_OPEN_GRAPH_ACTION_DEL).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("fb_opengraph", value);
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			req.setRetryPolicy(NO_RETRY_POLICY);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void getNotificationSettings(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_NOTIFICATION_SETTINGS).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.GET, url, null, responseListener, errorListener);
			tagRequest(req, tag);
			req.setShouldCache(false);
			dispatchRequest(req);
		}
	}
	
	public void setNotificationStatus(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String value, final boolean enabled) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// Same add-or-delete choice as setOpenGraphStatus, with the value under nt and the
			// default retry policy.
			final String url = getApiUrl(enabled ? URL_NOTIFICATION_ADD : URL_NOTIFICATION_DEL).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("nt", value);
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}

	public void setAutoResponder(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, boolean status, String comment) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_AUTOREPLY_SET).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("status", status ? "1" : "0");
			// status becomes 1 or 0, and a null comment is replaced before sending so the comment
			// key is always present.
			comment = comment == null ? "" : comment;
			params.put("comment", comment);
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	
	/****************************
	 * API image calls
	 ***************************/
	
	// User image requests
	
	public void postUserPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file) {
		// The overloads fill in image/jpeg; postPicture does the signed-in check and the upload.
		postUserPicture(tag, responseListener, errorListener, file, DEFAULT_IMAGE_CONTENT_TYPE);
	}
	
	public void postUserPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file, final String contentMimeType) {
		// The raw template goes to postPicture, which passes it through getApiUrl with the key
		// step.
		final String url = URL_USER_PICTURE_ADD;
		postPicture(tag, url, responseListener, errorListener, file, contentMimeType);
	}
	
	public void deleteUserPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_USER_PICTURE_DEL).withApiKey().toString();
			// The cached picture and its local file are removed before the request is queued, so
			// they are gone whether or not the server call succeeds.
			ImageManager.removeUserPictureFromCache();
			ImageManager.getUserProfilePicture().delete();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	// User cover image requests
	
	public void postCoverPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file) {
		postCoverPicture(tag, responseListener, errorListener, file, DEFAULT_IMAGE_CONTENT_TYPE);
	}
	
	public void postCoverPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file, final String contentMimeType) {
		final String url = URL_USER_COVER_PICTURE_ADD;
		postPicture(tag, url, responseListener, errorListener, file, contentMimeType);
	}
	
	public void deleteCoverPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_USER_COVER_PICTURE_DEL).withApiKey().toString();
			// Only the local cover file is deleted here; there is no cache removal call, unlike
			// deleteUserPicture.
			ImageManager.getUserCoverPicture().delete();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	// General request for plain text data
	
	public void getPlainText(final Object tag, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener, final String url) {
		// Any URL is fetched exactly as given, with no devUrl, key, locale or signed-in check, and
		// the reply is not cached.
		final StringRequest request = new StringRequest(url, responseListener, errorListener);
		request.setShouldCache(false);
		tagRequest(request, tag);
		dispatchRequest(request);
	}
	
	
	
	// Connection management to social services
	
	/**
	 * Use this method to update the api with information about the social service
	 * the user has just connected to.
	 */
	public void updateServiceInformation(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final SocialAccount account) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final SocialService service = account.getService();
			// The URL is built for the account's own service slug first; the FACEBOOK_PAGE case
			// replaces it below.
			String url = getApiUrl(URL_UPDATE_SERVICE_INFO.replace("{serviceTag}", service.getSlug())).withApiKey().toString();
			final HashMap<String, String> params = new HashMap<String, String>();
			switch (service) {
				// FACEBOOK posts key, name and uid, plus a fixed type of graph.
				case FACEBOOK:
					Logger2.logDebug(TAG, "Updating Facebook: " + account.getName() + " / " + account.getId() + " / ");
					params.put("key", account.getKey());
					params.put("name", account.getName());
					params.put("uid", account.getId());
					params.put("type", "graph");
					break;
				
				case FACEBOOK_PAGE:
					Logger2.logDebug(TAG, "Updating Facebook page info: " + account.getString2("fb_page_id") + " / " + account.getString2("fb_page_name") + " / " + account.getString2("fb_page_url"));
					// Page details are read through account.getString2 under the three fb_page
					// keys and posted under page_* names to the facebook/page path.
					url = getApiUrl(URL_UPDATE_SERVICE_INFO.replace("{serviceTag}", "facebook/page")).withApiKey().toString();
					params.put("page_id", account.getString2("fb_page_id"));
					params.put("page_name", account.getString2("fb_page_name"));
					params.put("page_url", account.getString2("fb_page_url"));
					break;
				// Any other service throws a RuntimeException synchronously, before a request is
				// built and without calling the error listener.
				default:
					throw new RuntimeException("The type " + service.getTitle() + " is not implemented");
			}
	
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	
	public void updateServiceType(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final SocialService service, final String type) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// service must be non-null; its slug fills the path, and type is the only form field.
			final String url = getApiUrl(URL_UPDATE_SERVICE_TYPE.replace("{serviceTag}", service.getSlug())).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			req.setShouldCache(false);
			req.setBodyParams(params);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void connectService(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String tag2) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// tag2 is the service tag placed into the path; the request's own default method
			// applies, and caching is off.
			final String url = getApiUrl(URL_CONNECT_SERVICE.replace("{serviceTag}", tag2)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	
	public void disconnectService(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String tag2) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_DISCONNECT_SERVICE.replace("{serviceTag}", tag2)).withApiKey().toString();
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	/**
	 * Temporary upload of a dish image, always declared as image/jpeg.
	 */
	public void postTemporaryDishPicture(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File imageData) {
		postPicture(tag, URL_TEMPORARY_DISH_PICTURE_ADD, responseListener, errorListener, imageData, DEFAULT_IMAGE_CONTENT_TYPE);
	}
	
	public void postPicture(final Object tag, final String basePart, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file) {
		postPicture(tag, basePart, responseListener, errorListener, file, DEFAULT_IMAGE_CONTENT_TYPE);
	}
	
	/**
	 * Multipart part name under which postPicture attaches the file.
	 */
	static final String MULTIPART_KEY_PICTURE = "photo";
	
	public void postPicture(final Object tag, final String basePart, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final File file, final String contentMimeType) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// The MIME type is sent twice: as the content_type query parameter and as the declared
			// type of the file part.
			final Uri.Builder builder = getApiUrl(basePart).withApiKey().getBuilder().appendQueryParameter(PARAM_CONTENT_TYPE, contentMimeType);
			final String absoluteUrl = String.valueOf(builder.build());
			// One multipart entity with a single FileBody part; FileBody reads the file when the
			// body is written, not at this point.
			final MultipartEntity multipartEntity = new MultipartEntity();
			final FileBody bodyPart = new FileBody(file, contentMimeType);
			multipartEntity.addPart(MULTIPART_KEY_PICTURE, bodyPart);
			// HttpEntityJsonRequest carries the entity and hands a JSONObject to the listener;
			// caching is off.
			final HttpEntityJsonRequest urlRequest = new HttpEntityJsonRequest(absoluteUrl, responseListener, errorListener, multipartEntity);
			urlRequest.setShouldCache(false);
			tagRequest(urlRequest, tag);
			dispatchRequest(urlRequest);
		}
	}
	
	public void shareDish(final Object tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener, final String dishId, final String serviceTag, final String optMessage) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_DISH_SHARE.replace("{dishId}", dishId)).withApiKey().toString();
			final Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_LANGUAGE, App.language);
			params.put(PARAM_COUNTRY, App.country);
			// serviceTag becomes a field name with the value 1, so a serviceTag of x sends x=1
			// next to lang and country.
			params.put(serviceTag, "1");
			// optMessage goes in txt as given; a null message is put into the map as null.
			params.put("txt", optMessage);
			final FormJsonRequest req = new FormJsonRequest(Request.Method.POST, url, null, responseListener, errorListener);
			req.setShouldCache(false);
			req.setBodyParams(params);
			tagRequest(req, tag);
			dispatchRequest(req);
		}
	}
	
	public void getProduct(final Object tag, final Response.Listener<Product> responseListener, final Response.ErrorListener errorListener, final boolean skipCache, final String productId) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			// A single product by id, keyed and localised, parsed by Gson into Product; skipCache
			// is forwarded.
			final String url = getApiUrl(URL_PRODUCT.replace("{productId}", productId)).withApiKey().withLocale().toString();
			final Class<Product> clazz = Product.class;
			final BaseGsonRequest<Product> request = new BaseGsonRequest<Product>(Request.Method.GET, url, clazz, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/**
	 * Retrieve hashtag suggestions for a given keyword. This call is synchronous and will block the calling thread.
	 * This call should be used from AsyncTask context only.
	 * 
	 * @param tag A tag for canceling request.
	 * @param swordKeyword The keyword that server queries against.
	 * 
	 * @return A list of string 'names' for suggestions found. This list can be empty but never null. 
	 */
	public List<Suggestion> getHashTagsSync(final Object tag, final String swordKeyword) {
		final List<Suggestion> hashtags = new ArrayList<Suggestion>();
		// When signed out, the empty list returns without a request.
		if (!isSignedIn()) {
			return hashtags;
		} else {
			final String url = getApiUrl(URL_HASHTAGS).withApiKey().withLocale().getBuilder().appendQueryParameter(PARAM_SWORD, swordKeyword).build().toString();
	        // The RequestFuture acts as both listener and error listener, so get() below either
	        // returns the JSON or throws with the Volley error as its cause.
	        final RequestFuture<JSONObject> hashtagFuture = RequestFuture.newFuture();
	        final JsonObjectRequest request = new JsonObjectRequest(url, null, hashtagFuture, hashtagFuture);
			tagRequest(request, tag);
			dispatchRequest(request);
			try {
				// Waits at most 10 seconds. A timeout, error or malformed reply is logged, and the
				// list gathered so far is returned, which may be partial if parsing failed midway.
				final JSONObject resultJson = hashtagFuture.get(10, TimeUnit.SECONDS);
				if (resultJson != null) {
					final JSONArray hashtagsJsonArray = resultJson.getJSONArray("suggest");
					for (int i = 0; i < hashtagsJsonArray.length(); i++) {
						final Suggestion suggestion = new Suggestion();
						// Each suggestion name is the server's string prefixed with TagTokenizer's
						// hashtag character.
						suggestion.name = TagTokenizer.getHashTagChar() + hashtagsJsonArray.getString(i);
						hashtags.add(suggestion);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
			return hashtags;
		}
	}
	
	/**
	 * Retrieve user suggestions for a given keyword. This call is synchronous and will block the calling thread.
	 * This call should be used from AsyncTask context only.
	 * 
	 * @param tag A tag for canceling request
	 * @param swordKeyword The keyword that server queries against.
	 * 
	 * @return A list of string 'names' for suggestions found. This list can be empty but never null. 
	 */
	public List<Suggestion> getUserNamesSync(final Object tag, final String swordKeyword) {
		final List<Suggestion> names = new ArrayList<Suggestion>();
		if (!isSignedIn()) {
			return names;
		} else {
			// Earlier lookups with this tag are cancelled first. Volley does not deliver to a
			// cancelled request, so a thread still blocked on such an earlier future waits out its
			// 10 seconds and returns an empty list. Volley's cancelAll rejects a null tag with
			// IllegalArgumentException, so tag must be set.
			RequestManager.getRequestQueue().cancelAll(tag);
			final String url = getApiUrl(URL_SEARCH)
					.withApiKey()
					.getBuilder()
					.appendQueryParameter(PARAM_TYPE, "users")
					.appendQueryParameter(PARAM_SWORD, swordKeyword)
					.appendQueryParameter(PARAM_SORT_SEARCH, "-text_relevance")
					.appendQueryParameter(PARAM_OFFSET_SEARCH, "0")
					.appendQueryParameter(PARAM_LIMIT_SEARCH, "10")
					.build().toString();
	        final RequestFuture<JSONObject> namesFuture = RequestFuture.newFuture();
	        final JsonObjectRequest request = new JsonObjectRequest(url, null, namesFuture, namesFuture);
			tagRequest(request, tag);
			dispatchRequest(request);
			try {
				final JSONObject resultJson = namesFuture.get(10, TimeUnit.SECONDS);
				if (resultJson != null) {
					// Expects docs.users in the reply; each user gives sn prefixed with the
					// mention character as the name, nm as the detail, and the $oid inside u as
					// the image id.
					final JSONArray usersJsonArray = resultJson.getJSONObject("docs").getJSONArray("users");
					for (int i = 0; i < usersJsonArray.length(); i++) {
						final Suggestion suggestion = new Suggestion();
						suggestion.name = TagTokenizer.getMentionChar() + usersJsonArray.getJSONObject(i).getString("sn");
						suggestion.detail = usersJsonArray.getJSONObject(i).getString("nm");
						// With no width argument, generateUrl sizes the image from the screen
						// width through extractProperWidth.
						suggestion.imageUrl = generateUrl(UrlType.USER_IMAGE, usersJsonArray.getJSONObject(i).getJSONObject("u").getString("$oid"));
						names.add(suggestion);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
			return names;
		}
	}
	
	
	public void getNews(final Object tag, final Response.Listener<List<NewsItem>> responseListener, final Response.ErrorListener errorListener, final boolean skipCache) {
		if (!isSignedIn()) {
			handleErrorNotConnected(errorListener);
		} else {
			final String url = getApiUrl(URL_NEWS)
					.withApiKey()
					.withLocale()
					.toString();
			final ListRequest<NewsItem> request = new ListRequest<NewsItem>(Request.Method.GET, url, NewsItem.class, responseListener, errorListener);
			tagRequest(request, tag);
			dispatchRequest(request, skipCache);
		}
	}
	
	/** Retrieve additional information for a notice. This call is synchronous and will block the calling thread. **/
	public Notice getNoticeSync(final Object tag, final String noticeId) {
		// The Notice is created first, but a signed-out call returns null instead; a signed-in
		// call always returns a Notice, possibly with no fields set.
		final Notice notice = new Notice();
		if (!isSignedIn()) {
			return null;
		} else {
			final String url = getApiUrl(URL_NOTICE_GET_S3.replace("{noticeId}", noticeId))
					.withApiKey()
					.toString();
			final RequestFuture<JSONObject> noticeFuture = RequestFuture.newFuture();
			final JsonObjectRequest req = new JsonObjectRequest(url, null, noticeFuture, noticeFuture);
			tagRequest(req, tag);
			dispatchRequest(req);
			try {
				JSONObject resultJson;
				resultJson = noticeFuture.get(10, TimeUnit.SECONDS);
				
				// Each field is copied only when its key exists, so a missing key leaves that
				// Notice field unset.
				if (resultJson.has("img")) {
					notice.setImage(resultJson.getString("img"));
				}
				
				if (resultJson.has("desc")) {
					// The $$USER$$ marker in desc is replaced with App.fullName when the reply is
					// parsed.
					notice.setDescription(resultJson.getString("desc").replace("$$USER$$", App.fullName));
				}
				
				if (resultJson.has("large")) {
					notice.setLarge(resultJson.getString("large"));
				}
				
				if (resultJson.has("to")) {
					notice.setLinkTo(resultJson.getString("to"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		}
		return notice;
	}
	
	/**
	 * A new builder on every call, given this client; callers chain withApiKey, withLocale and
	 * getBuilder on it.
	 */
	public ApiUrlBuilder getApiUrl(final String urlTemplate) {
		return new ApiUrlBuilder(this, urlTemplate);
	}

	/**
	 * Sent as product_status by getProductsByUser and getOfficialAccounts, both of which default
	 * to VERIFIED.
	 */
	public enum ProductStatus{
		VERIFIED, PUBLIC;
	
		/**
		 * Lower-cased constant name: "verified" or "public".
		 */
		public String getValue(){
			return this.name().toLowerCase();
		}
	}

	/**
	 * Endpoints for dish lists. Placeholders in braces, such as {filterTime} or {objectId}, are left
	 * in the URL for the caller or a URL_MODIFIER filter to fill in.
	 */
	public enum DishResultsType{

			/**
			 * {filterTime} in the POPULAR templates is left for the caller or a filter; getDishes
			 * fills only {objectId}.
			 */
			POPULAR("https://api.mealphotos.example/dishes/popular/{filterTime}.json"),
			POPULAR_COOKEDIT("https://api.mealphotos.example/dishes/popular/{filterTime}/cookedit.json"),
			POPULAR_RECIPES("https://api.mealphotos.example/dishes/popular/{filterTime}/recipe.json"),
			PUBLIC("https://api.mealphotos.example/dishes/daily.json"),
			WEB_COOKED_IT("https://api.mealphotos.example/dishes/with_recipe_url.json"),
        
			FEED("https://api.mealphotos.example/profile/{objectId}/feed.json"),
			STREAM("https://api.mealphotos.example/dishes/me-and-friends/list.json"),
			YUMMIED("https://api.mealphotos.example/profile/{objectId}/yummies.json"),
			YUMMIES_RECEIVED("https://api.mealphotos.example/profile/{objectId}/gotyummies.json"),
	        DISH("https://api.mealphotos.example/profile/{objectId}/dishes.json"),
	        COMMENTED("https://api.mealphotos.example/profile/{objectId}/comments.json"),
        
	        HOME("https://api.mealphotos.example/place/home/user/{objectId}.json"),
        
			/**
			 * COOKED_IT, COOKED_IT_CANDIDATES and USED_IT share one endpoint and differ only by the
			 * default query filter appended in getUrl().
			 */
			COOKED_IT("https://api.mealphotos.example/profile/{objectId}/dishes.json", UrlFilter.COOKED_IT),
			COOKED_IT_CANDIDATES("https://api.mealphotos.example/profile/{objectId}/dishes.json",UrlFilter.NOT_RECIPE),
			USED_IT("https://api.mealphotos.example/profile/{objectId}/dishes.json", UrlFilter.USED_IT),
		
			PLACE("https://api.mealphotos.example/place/{objectId}.json"),
			PLACE_AND_USER("https://api.mealphotos.example/place/{objectId}/user/{userId}.json"),
			RESNAPPED("https://api.mealphotos.example/profile/{objectId}/resnaps.json"),
			/**
			 * The template carries its own query with {gourmetId} and {gourmetType}, which
			 * getDishes does not fill; a filter or the caller has to replace them.
			 */
			GOURMET_FRIEND("https://api.mealphotos.example/profile/{objectId}/with/person.json?w={gourmetId}&type={gourmetType}"),
			STARRED("https://api.mealphotos.example/account/star/dish.json"),
		
			PRODUCT("https://api.mealphotos.example/dishes/product/{objectId}/list.json"),
			CUISINE("https://api.mealphotos.example/dishes/by/cuisine.json"),
			EXPLORE("https://api.mealphotos.example/dishes/explore/{lat}/{lng}/{radius}/new.json"),
		
			/**
			 * Shares CUISINE's endpoint; only the HOMEMADE default filter sets it apart.
			 */
			CAMPAIGN("https://api.mealphotos.example/dishes/by/cuisine.json",UrlFilter.HOMEMADE),
			RECENT("https://api.mealphotos.example/dishes/everyone.json"),
			HISTORY("https://api.mealphotos.example/profile/{objectId}/history.json"),
			SEARCH("https://api.mealphotos.example/search.json");

			/**
			 * Set once per constant by the constructor; mDefaultFilter stays null for constants
			 * built with the one-argument form.
			 */
			private String mUrl = null;
			private UrlFilter mDefaultFilter = null;

			private DishResultsType(String url) {
				this(url,null);
			}

			private DishResultsType(String url, UrlFilter defaultFilter) {
				mUrl = url;
				mDefaultFilter = defaultFilter;
			}

			/**
			 * Returns the template with the default filter applied, if any. For COOKED_IT this gives
			 * ".../dishes.json?cookedit=1"; on a null pointer during that step the plain template is
			 * returned.
			 */
			public String getUrl() {
				String url = mUrl;
			
				if (mDefaultFilter != null) {
					try {
						// The filter edits a Uri.Builder over the template. Only a
						// NullPointerException is caught, and it keeps the unfiltered template;
						// any other exception from applyTo propagates to the caller.
						url = mDefaultFilter.applyTo(Uri.parse(url).buildUpon()).build().toString();
					} catch (NullPointerException e){
						e.printStackTrace();
						Tracking.logException(e);
					}
				}
			
				// devUrl runs on the filtered URL, so any query a filter added is kept and only
				// the scheme and host can change.
				return devUrl(url);
			}

			/**
			 * Lower-cased constant name, e.g. "popular_cookedit".
			 */
			public String getName() {
				return toString().toLowerCase();
			}
		}

	/**
	 * Kinds of URL the API client can build; the meaning of each rests with its users.
	 */
	public enum UrlType{
			/**
			 * COVER_IMAGE, ICON and URL have no case in generateUrl, so they come back as args[0]
			 * passed through devUrl.
			 */
			PROFILE, DOWNLOAD, DISH_IMAGE, USER_IMAGE, USER_IMAGE_PROFILE, DETAIL_IMAGE, COVER_IMAGE, ICON, URL
		}
}
