/*
 * Static helpers with no state of their own besides a host pattern, a UTC date format and a
 * password alphabet; consumeRemoveFlag reads and resets App's hand-over fields. They cover text
 * formatting (elapsed time, timestamps, meal labels, distances, MD5 hex), random ids and
 * passwords, URL checks and encoding, and touch geometry. createShareChooser builds the share
 * chooser, targeting each matching activity and granting it read access to the attached stream.
 * View teardown clears listeners and drawable callbacks depth-first before removing children, and
 * the WebView helpers configure settings, clear stored data and then load.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.User;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * Host check used by isValidUrl. It accepts one or more dot-terminated labels of 1 to 63
	 * letters, digits or hyphens that neither start nor end with a hyphen, followed by a final
	 * label of 2 to 6 letters. A host with no dot, such as localhost, does not match.
	 */
	public static final Pattern hostPattern = Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
	
	/**
	 * Shared formatter with minute precision and a literal T and Z; the static block sets its zone
	 * to UTC so the trailing Z matches the value.
	 */
	public static final DateFormat formatTimeAgo;
	static {
		String timeSix = "yyyy-MM-dd'T'HH:mm'Z'";
		TimeZone tz = TimeZone.getTimeZone("UTC");
		formatTimeAgo = new SimpleDateFormat(timeSix);
		formatTimeAgo.setTimeZone(tz);
	}

	/**
	 * Treats millisecondsAgo as an epoch time in milliseconds and counts whole seconds from it to
	 * now, then picks one unit: seconds, minutes, hours or days. Integer division truncates, so
	 * 150 seconds gives 2 minutes and 7199 seconds gives 1 hour. A time at or after now yields an
	 * empty string.
	 */
	public static String formatTimeAgo(Context context, long millisecondsAgo) {
		Date now;
		now = new Date();
		int dif = (int) ((now.getTime() - millisecondsAgo) / 1000L);
		String agoText = "";
		if (dif < 60) {
			if (dif > 0)
				agoText = context.getString(R.string.time_ago_seconds,
						dif);
		} else if (dif < 3600)
			agoText = context.getString(R.string.time_ago_minutes,
					Math.round(dif / 60));
		else if (dif < 86400)
			agoText = context.getString(R.string.time_ago_hours,
					Math.round(dif / 3600));
		else
			agoText = context.getString(R.string.time_ago_days,
					Math.round(dif / 86400));

		return agoText;
	}

	public static String hashCodeString(Object object) {
		// A null reference gives the literal text null instead of throwing.
		return object != null ? String.valueOf(object.hashCode()) : "null";
	}

	/**
	 * Tag for the requests of a screen or fragment: the owner itself. RequestQueue.cancelAll
	 * compares tags by identity, so a tag built anew on each call would cancel nothing.
	 */
	public static Object getRequestTag(Object owner) {
		return owner;
	}

	/**
	 * URL-encodes the value as UTF-8; null becomes an empty string.
	 */
	public static String urlEncode(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	public static boolean isValidUrl(CharSequence target) {
		if (target == null || target.length() == 0) {
			return false;
		}
		String checkMe = target.toString();
		if (!checkMe.startsWith("http"))
			checkMe = "http://" + checkMe;

		try {
			URL url = new URL(checkMe);
			if (url.getHost() != null) {
				// The pattern is anchored at both ends, so find only succeeds when the whole host
				// matches.
				return hostPattern.matcher(url.getHost()).find();
			}
		} catch (MalformedURLException e) {
		}

		return false;
	}
	
	public static String timestampNow() {
		return formatTimestamp(System.currentTimeMillis());
	}

	public static String formatTimestamp(Long timeMs) {
		// Gives seconds since the epoch with six decimals, right-aligned in at least 10
		// characters. Locale.US keeps the decimal point a dot, so 1500 ms gives "  1.500000".
		return String.format(Locale.US, "%10.6f", (double) (timeMs / 1000.0));
	}

	public static String getMealLabel(Calendar cal) {
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String label;
		// Hour ranges: 6 to 10 is breakfast, 11 to 16 lunch, 17 to 23 dinner, and 0 to 5 the
		// generic meal label.
		if (hour > 5 && hour < 11)
			label = App.getInstance().getString(R.string.breakfast);
		else if (hour >= 11 && hour < 17)
			label = App.getInstance().getString(R.string.lunch);
		else if (hour >= 17)
			label = App.getInstance().getString(R.string.dinner);
		else
			label = App.getInstance().getString(R.string.meal);
		return label;
	}

	/**
	 * Take even chars in a string and reverse.
	 */
	public static String takeEvenCharsReversed(String str) {
		StringBuilder sb = new StringBuilder();
		// Keeps indices 0, 2, 4 and so on, then reverses them: "abcdef" keeps a, c and e and
		// returns "eca".
		for (int i = 0, c = str.length(); i < c; i++) {
			if (i % 2 == 0)
				sb.append(str.charAt(i));
		}
		return sb.reverse().toString();
	}

	/**
	 * Great-circle distance by the spherical law of cosines. The central angle in degrees times 60
	 * gives nautical miles, times 1.1515 statute miles, and times 1.609344 kilometres. Two points
	 * one degree of latitude apart on one meridian give about "111.19km (69.09miles)".
	 * String.format here uses the default locale, so the decimal separator may be a comma.
	 */
	public static String formatDistance(double lat1, double lon1, double lat2,
			double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;

		double km = dist * 1.609344;
		return String.format("%.2fkm (%.2fmiles)", km, dist);
	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters for the 16-byte digest.
	 */
	public static String md5Hex(String s) {
		byte[] bytes;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			bytes = md.digest(s.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Integer.toHexString drops leading zeros, so a byte below 0x10 gets a padding zero:
			// 0x0a becomes "0a", not "a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			// Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as ff
			// rather than ffffffff.
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	public static String[] md5All(String[] protoBulk) {
		// Returns a new array of the same length with each element hashed by md5Hex.
		String[] bulk = new String[protoBulk.length];
		for (int i = 0, c = bulk.length; i < c; i++) {
			bulk[i] = md5Hex(protoBulk[i]);
		}
		return bulk;
	}

	public static boolean isBlank(String field) {
		// Whitespace-only text counts as blank, so "  " returns true.
		return field == null || field.trim().length() == 0;
	}
	
	public static CharSequence randomId() {
		// 130 random bits written in base 32, so at most 26 characters, and fewer when the top
		// bits happen to be zero.
		return new BigInteger(130, new SecureRandom()).toString(32);
	}
	
	public static CharSequence randomSuffixedId() {
		// Takes the first 18 characters of randomId and appends "1", giving 19 characters.
		return randomId().subSequence(0, 18) + "1";
	}

	/**
	 * 62 candidate characters: lowercase letters, uppercase letters and digits.
	 */
	private static final String PASSWORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Random password for a sign-up without one (Facebook): 11 random letters or digits and a
	 * final digit, so it meets the sign-up rule of 8 to 20 characters with a digit.
	 */
	public static String generatePassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 11; i++) {
			password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		}
		// StringBuilder.append(int) writes one decimal digit from 0 to 9, so the password is
		// always 12 characters.
		password.append(random.nextInt(10));
		return password.toString();
	}

	/**
	 * Builds a chooser listing only the activities that handle the share action and MIME type,
	 * minus excludedPackages, which must not be null. Each remaining activity gets its own
	 * explicit copy of shareIntent. When there is no PackageManager, no match, or every match is
	 * excluded, it falls back to a plain chooser over shareIntent.
	 */
	public static Intent createShareChooser(final Context context, String dialogTitle, final Intent shareIntent, String[] excludedPackages) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		String simpleName = "simpleName";
		final PackageManager mPackageManager = context.getPackageManager();

		if (mPackageManager != null) {
			// The query carries only action and type, so extras such as EXTRA_STREAM do not narrow
			// the match.
			Intent resolveIntent = new Intent(shareIntent.getAction());
			resolveIntent.setType((shareIntent.getType()));
			List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(resolveIntent, 0);

			if (!resolveInfo.isEmpty()) {
				ArrayList<HashMap<String,String>> filterData = new ArrayList<HashMap<String,String>>();
				for (ResolveInfo rInfo : resolveInfo) {
					if (rInfo.activityInfo != null) {
						// Check if the package is in exclusion list.
						if (Arrays.asList(excludedPackages).contains(rInfo.activityInfo.packageName)) {
							continue;
						}
						// Each map holds the package, the activity class and the visible label;
						// the label goes under the simpleName key, ahead of sorting with
						// SimpleNameComparator.
						final HashMap<String, String> map = new HashMap<String, String>();
						map.put("packageName", rInfo.activityInfo.packageName);
						map.put("className", rInfo.activityInfo.name);
						map.put(simpleName, String.valueOf(rInfo.activityInfo.loadLabel(mPackageManager)));
						filterData.add(map);
					}
				}

				if (!filterData.isEmpty()) {
					Collections.sort(filterData, new SimpleNameComparator());

					for (Map<String, String> map : filterData) {
						// Cloning gives each target its own action, type and extras and leaves
						// shareIntent untouched; setClassName then pins the exact activity.
						final Intent intent = (Intent) shareIntent.clone();
						intent.setPackage(map.get("packageName"));
						intent.setClassName(map.get("packageName"), map.get("className"));
						targetedShareIntents.add(intent);
						//User has the choice of application so we need to grant him permission to access image file
						if (shareIntent.hasExtra(Intent.EXTRA_STREAM)) {
							// Each listed package gets read access to the streamed content URI,
							// since the chooser launches that package directly with this copy.
							context.grantUriPermission(map.get("packageName"), (Uri) shareIntent.getParcelableExtra(Intent.EXTRA_STREAM), Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					}

					// With targets A, B and C, C becomes the chooser's main intent and A and B go
					// in as initial intents, so all three are listed.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), dialogTitle);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

					return chooserIntent;
				}
			}
		}

		return Intent.createChooser(shareIntent, dialogTitle);
	}
	
	/**
	 * Replaces every URLSpan with a URLSpanNoUnderline over the same range and sets the rewritten
	 * text back on the view. Any exception is printed and logged, and the view keeps its current
	 * text.
	 */
	public static void removeUnderlineFromLinks(TextView textView) {
		try {
			Spannable s;
			if (textView.getText() instanceof Spanned) {
				// Copy the spanned text into a mutable SpannableString
				SpannableString sNew = new SpannableString(textView.getText());
				s = sNew;
			} else {
				s = (Spannable) textView.getText();
			}
			URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
			for (URLSpan span : spans) {
				// Start and end are read before removeSpan, because a removed span no longer has a
				// position.
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				s.removeSpan(span);
				span = new URLSpanNoUnderline(span.getURL());
				s.setSpan(span, start, end, 0);
			}
			// When the text was copied, setting it again is what makes the view show the new
			// spans.
			textView.setText(s);
		} catch (Exception ex) {
			ex.printStackTrace();
			Tracking.logException(ex);
		}
	}

	/**
	 * Link span that keeps URLSpan's colour and click handling but draws no underline.
	 */
	public static class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super runs first because it turns the underline on; turning it off afterwards is
			// what removes it.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
	
	/**
	 * Determine the space between the first two fingers.
	 */
	public static float getPointerSpacing(MotionEvent ev) {
	   // With fewer than two pointers there is no spacing to measure, and pointer index 1 does not
	   // exist, so 0 is returned.
	   if (ev.getPointerCount() <= 1 )
	      return 0;

	   float x = ev.getX(0) - ev.getX(1);
	   float y = ev.getY(0) - ev.getY(1);
	   // Pointers at (0,0) and (3,4) give sqrt(9 + 16) = 5.
	   return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	public static PointF getMidpoint(MotionEvent ev) {
		final PointF point = new PointF();
		setMidpoint(point, ev);
		return point;
	}

	/**
	 * Writes into the caller's point instead of allocating a new one. With one pointer the result
	 * is that pointer's own position; pointers at (10,20) and (30,40) give (20,30).
	 */
	public static void setMidpoint(PointF point, MotionEvent ev) {
		final float x = ev.getX(0);
		final float y = ev.getY(0);
		if (ev.getPointerCount() > 1) { 
			final float x1 = ev.getX(1);
			final float y1 = ev.getY(1);
		
			point.set((x + x1) / 2, (y + y1) / 2);
		} else {
			point.set(x, y);
		}
	}
	
	/**
	 * Returns the rotation angle of the photo from its EXIF orientation.
	 */
	public static int getExifRotation (File imageFile) throws IOException
	{           
		ExifInterface exif;
		exif = new ExifInterface(imageFile.getAbsolutePath());
		
		// A missing orientation tag reads as ORIENTATION_NORMAL. That value and any other unlisted
		// one, the mirrored ones included, leave the angle at 0. Read failures from the
		// constructor above propagate as IOException.
		int attrInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int rotationAngle = 0;
		switch (attrInt) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotationAngle = 90;
			break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationAngle = 180;
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationAngle = 270;
			break;
		}
		return rotationAngle;
	}
	
	/**
	 * Returns null for a null uri, and otherwise starts from the URI's own path. For a content URI
	 * it asks the resolver for the MediaStore DATA column and takes the first row's value. With no
	 * cursor or no rows, the URI path is kept.
	 */
	public static String getFilePathFromUri(Context context, Uri uri){
		String picturePath = null;

		if(uri != null)
		{
			picturePath = uri.getPath();

			String selection = null;
			String[] selectionArgs = null;				

			if ("content".equals(uri.getScheme())) {
				final String[] projection = {MediaStore.MediaColumns.DATA};
				android.database.Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
				if (cursor != null) {
					// Column 0 is the only projected column, DATA.
					picturePath = cursor.moveToFirst() ? cursor.getString(0) : picturePath;
					cursor.close();
				}
			}
		}

		return picturePath;
	}
	
	/**
	 * Find all views of a certain type that extends View.
	 */
	public static List<View> findViewsOfType(ViewGroup v, Class<?> type) {	
		// Depth-first walk. Each child's matching descendants are added before the child itself,
		// and the root v is never tested. A matching group holding a matching child yields the
		// child first, then the group.
		List<View> list = new LinkedList<View>();
		int count = v.getChildCount();
		
		for(int i = 0; i < count; i++) {
			View child = v.getChildAt(i);
			
			if(child instanceof ViewGroup) {
				list.addAll(findViewsOfType((ViewGroup)child, type));
			}
			
			if (type.isInstance(child))
				list.add(child);
		}
		
		return list;			
	}
	
	/**
	 * Shows the soft keyboard for the given view.
	 */
	public static void showKeyboard(View v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) App.getInstance()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * Hides the soft keyboard and clears the current focus.
	 */
	public static void hideKeyboard(Activity act) {
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || act == null)
			return;
		// With no focused view there is no window token to pass, so nothing is hidden.
		View v = act.getCurrentFocus();
		if (v != null) {
			v.clearFocus();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Looks up the view by id and tears it down with releaseView; a null activity or a missing
	 * view is ignored.
	 */
	public static void releaseViewById(Activity act, int id) {
		if (act != null) {
			View view = act.findViewById(id);
			if (view != null) {
				releaseView(view);
			}
		}
	}
	
	/**
	 * Drops listeners and drawable callbacks on the view and on every descendant, removes the
	 * children, then requests a garbage collection. Any Throwable is printed and logged rather
	 * than thrown.
	 */
	public static void releaseView(View view) {
		Logger2.logDebug("Utils", "unbind references");
		try {
			clearListeners(view);
			if (view instanceof ViewGroup) {
				releaseChildViews((ViewGroup) view);
			}

			// Force gc to collect old references.
			System.gc();
		} catch (Throwable t) {
			t.printStackTrace();
			Tracking.logException(t);
		}
	}
	
	private static void releaseChildViews(ViewGroup parent) {
		// Listeners are cleared and the recursion done before removeAllViews, because after that
		// getChildAt can no longer reach the children.
		for (int i = 0, c = parent.getChildCount(); i < c; i++) {
			View childView = parent.getChildAt(i);
			clearListeners(childView);
			if (childView instanceof ViewGroup) {
				releaseChildViews((ViewGroup) childView);
			}
		}

		try {
			// AdapterView subclasses throw from removeAllViews; the empty catch lets the teardown
			// carry on.
			parent.removeAllViews();
		} catch (Throwable t) {

		}
	}

	/**
	 * Each setter sits in its own try, so a view that throws does not stop the others;
	 * AdapterView, for instance, throws from setOnClickListener. Drawables are unhooked
	 * afterwards, and a WebView also drops its drawing cache.
	 */
	private static void clearListeners(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable t) {

		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable t) {

		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable t) {

		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable t) {

		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable t) {

		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable t) {

		}
		// Unbind bitmaps from view
		releaseDrawables(view);
		// Release WebView
		try {
			if (view instanceof WebView) {
				WebView webView = (WebView) view;
				webView.destroyDrawingCache();
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Clearing a drawable's callback stops it from holding a reference back to this view. An
	 * ImageView also loses its image and background; other views keep their background, with only
	 * its callback cleared.
	 */
	public static void releaseDrawables(View view) {
		// Unbind bitmaps from view
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;

			Drawable d = imageView.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}

			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Helper to clamp float value.
	 */
	public static float clamp(float x, float min, float max) {
	    // clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0; when min is above max the result is
	    // min.
	    return Math.max(min, Math.min(max, x));
	}
	
	/**
	 * Empties the image loader's in-memory cache, then requests a garbage collection; an
	 * IllegalStateException from the loader is printed and gc still runs.
	 */
	public static void freeMemory() {
		Logger2.logDebug("Utils", "Try to free memory. Pruning image memory cache.");
		try {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
		System.gc();
	}
	
	/**
	 * Sleep implementation with error handling.
	 */
	public static void sleep(int milliseconds) {
		try {
			// An interrupt ends the sleep early; the exception is printed and the method returns
			// normally.
			Thread.sleep(milliseconds);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	
	/**
	 * A found package gives true, NameNotFoundException gives false, and any other failure is
	 * logged and also gives false.
	 */
	public static boolean isPackageInstalled(String packagename) {
        try {
            PackageManager pm = App.getInstance().getPackageManager();
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
			e.printStackTrace();
        	Tracking.logException(e);
        	return false;
        }
    }
	
	/**
	 * Unique action name for util.
	 */
	public static String getForceUpdateAction(Class<?> activityClass) {
		// Uses the simple name only, so FooActivity gives
		// com.peltanix.snapdish.FORCE_UPDATE_FooActivity, and two classes with the same simple
		// name share one action.
		return "com.peltanix.snapdish.FORCE_UPDATE_" + activityClass.getSimpleName();
	}
	
	public static void loadUrlWithCallback(WebView webView, String url, WebPageListener listener) {
		// Wraps the listener in a new AppWebViewClient; setupWebView then installs it and loads
		// the url.
		AppWebViewClient client = new AppWebViewClient();
		client.setPageListener(listener);
		setupWebView(webView, url, client);
	}
	
	/**
	 * Setup the WebView.
	 */
	public static void setupWebView(WebView webView, String url, WebViewClient providedClient) {
		// A null client falls back to a plain AppWebViewClient.
		WebViewClient client = providedClient != null ? providedClient : new AppWebViewClient();
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setVerticalScrollbarOverlay(true);
		// Initial scale 1, together with overview mode and a wide viewport, starts the page zoomed
		// out to the view's width.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setSupportZoom(false);

		// Turns off caching and saved form data; the clears below also wipe what earlier pages
		// left in this WebView.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSaveFormData(false);

		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);

		// Appends the app's agent to the WebView's current agent string.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " " + App.buildUserAgent(false));

		// A null url leaves the WebView set up without loading anything.
		if (url != null)
			webView.loadUrl(url);
	}
	
	public static void setRightDrawable(TextView tv, Drawable d) {
		// setCompoundDrawables draws with the drawable's existing bounds, so setBounds must
		// already have been called or the drawable shows at zero size.
		tv.setCompoundDrawables(null, null, d, null);
	}

	public static void setUserIcon(TextView tv, User.Type userType) {
		// Puts the ImageManager icon on the right; the bounds rule of setRightDrawable applies
		// here too.
		Drawable rightArrow = ImageManager.getUserIcon(tv.getContext(),
				userType);
		tv.setCompoundDrawables(null, null, rightArrow, null);
	}
	
	public static Linkify.TransformFilter createLinkFilter() {
		return new NullUrlTransformFilter();
	}
	
	/**
	 * Checks the remove flag and clears it when set.
	 */
	public static boolean consumeRemoveFlag() {
		// True only when handOverKind is "Remove" and handOverValue is non-empty. Both are then reset to
		// "", so the next call returns false.
		boolean removeAccount = App.handOverKind != null
				&& App.handOverKind.equals("Remove") && App.handOverValue != null
				&& App.handOverValue.length() > 0;
		if (removeAccount) {
			App.handOverValue = App.handOverKind = "";
		}

		return removeAccount;
	}
	
	public static String formatDate(Date publishedDate) {
		// DateFormat.getInstance uses the default locale's SHORT date and time style, so the
		// output varies with the device's locale and time zone.
		Format f = SimpleDateFormat.getInstance();
		return f.format(publishedDate);
	}
}
