/*
 * Holds an array of URL filters and the index of the selected one, and travels between Android
 * components as a Parcelable, with FilterConfigurationCreator reading it back.
 */
package com.peltanix.snapdish.api;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterConfiguration implements Parcelable {
	public static final String TAG = FilterConfiguration.class.getSimpleName();
	
	private UrlFilter[] filters;
	/**
	 * -1 means no selection, and getSelectedFilter then returns null.
	 */
	private int selectedIndex = -1;
	
	public FilterConfiguration(UrlFilter[] filters, int selectedIndex){
		this.filters = filters;
		setSelectedIndex(selectedIndex);
	}
	
	public FilterConfiguration(UrlFilter[] filters) {
		this(filters, 0);
	}

	public UrlFilter[] getFilters(){
		return filters;
	}
	
	public void setSelectedIndex(int index) {
		// Any index outside the array, or a null or empty array, stores -1; e.g. index 3 with
		// three filters gives -1.
		selectedIndex = (filters != null && filters.length > 0) && (index >= 0 && index < filters.length) ? index : -1;
	}

	public UrlFilter getSelectedFilter() {
		UrlFilter filter = null;
		if (filters != null && filters.length != 0 && selectedIndex != -1) {
			try {
				filter = filters[selectedIndex];
			} catch (IndexOutOfBoundsException e) {
				filter = filters[0];
			}
		}
		return filter;
	}

	/* Parcelable implementation */
	public static final Parcelable.Creator<FilterConfiguration> CREATOR = new FilterConfigurationCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The count is written before the typed array, so the reader must read the count first,
		// then the array, then the index.
		parcel.writeInt(filters != null ? filters.length : 0);
		parcel.writeTypedArray(filters, 0);
		
		parcel.writeInt(selectedIndex);
	}
}
