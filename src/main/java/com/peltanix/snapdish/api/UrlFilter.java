/*
 * Describes one filter for list URLs. A QUERY filter appends param=value as a query parameter, a
 * URL_MODIFIER filter replaces the {param} placeholder in the built URL with its value, and a NONE
 * filter leaves the builder as it is. Presets cover recipe, homemade, cooked and used flags, time
 * ranges and ranking. Each filter may carry a string resource for its label and is written to a
 * Parcel that UrlFilterCreator reads back.
 */
package com.peltanix.snapdish.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

public class UrlFilter implements Parcelable{
	
	private String param = null;
	private String value = null;
	private Type type = Type.QUERY;
	/**
	 * -1 means no label resource, and getLabel then falls back to the param name.
	 */
	private int labelResId = -1;
	
	public static UrlFilter RECIPE = new UrlFilter("rcp", "1", Type.QUERY, R.string.recipe);
	/**
	 * Shares its label with RECIPE and differs only in the value "-1".
	 */
	public static UrlFilter NOT_RECIPE = new UrlFilter("rcp", "-1", Type.QUERY, R.string.recipe);
	public static UrlFilter HOMEMADE = new UrlFilter("hm", "1", Type.QUERY, R.string.homemade);
	public static UrlFilter COOKED_IT = new UrlFilter("cookedit", "1", Type.QUERY, R.string.cooked_it);
	public static UrlFilter USED_IT = new UrlFilter("usedit", "1", Type.QUERY, R.string.used_it);
	
	public static UrlFilter DAILY = new UrlFilter("filterTime", "daily", Type.URL_MODIFIER, R.string.daily);
	public static UrlFilter WEEKLY = new UrlFilter("filterTime", "weekly", Type.URL_MODIFIER, R.string.days_7);
	public static UrlFilter MONTHLY = new UrlFilter("filterTime", "monthly", Type.URL_MODIFIER, R.string.days_30);
	
	public static UrlFilter POPULAR = new UrlFilter("rank", "-score", Type.QUERY, R.string.popular);
	public static UrlFilter RELEVANCE = new UrlFilter("rank", "-text_relevance", Type.QUERY, R.string.relevance);
	public static UrlFilter ALL = new UrlFilter(null, null, Type.NONE, R.string.all);
	
	public UrlFilter(String param, String value, Type type){
		this(param, value, type, -1);
	}
	
	public UrlFilter(String param, String value, Type type, int labelResId) {
		this.param = param;
		this.value = value;
		this.type = type;
		this.labelResId = labelResId;
	}
	
	public String getValue(){
		return value;
	}
	
	public int getLabelResId(){
		return labelResId;
	}
	
	public String getLabel() {
		// The resource text is lowercased, so a label reading "Daily" gives "daily".
		return (labelResId != -1 ? App.getInstance().getResources().getString(labelResId).toLowerCase() : param);
	}
	
	public Uri.Builder applyTo(Uri.Builder builder) {
		// NONE has no case, so ALL returns the builder untouched.
		switch (type) {
			case QUERY:
				builder.appendQueryParameter(param, value);
				break;
			case URL_MODIFIER:
				if (value != null) {
					String url = builder.build().toString();
					// Builds the URL, swaps the placeholder and parses it again, e.g.
					// ".../{filterTime}" with DAILY becomes ".../daily"; a URL without the
					// placeholder stays the same. Callers must use the returned builder, since a
					// new one replaces the one passed in.
					String newValue = url.replace("{" + param + "}", value);
					builder = Uri.parse(newValue).buildUpon();
				} else {
					// A null value is only logged, and the builder comes back unchanged.
					Tracking.logException(new Throwable("Null value for UrlFilter with param "+param+" and type URL_MODIFIER"));
				}
				break;
		}
		
		return builder;
	}
	
	/* Parcelable implementation */
	public static final Parcelable.Creator<UrlFilter> CREATOR = new UrlFilterCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(param);
		parcel.writeString(value);
		// The type is stored by ordinal, so reordering Type breaks parcels.
		parcel.writeInt(type.ordinal());
		
		parcel.writeInt(labelResId);
	}

	public enum Type { QUERY, URL_MODIFIER, NONE }
}
