/*
 * Rebuilds FilterConfiguration objects from a Parcel by reading a filter count, the typed
 * UrlFilter array and an int for includeDeleted, in an order that must match how the parcel was
 * written.
 */
package com.peltanix.snapdish.api;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterConfigurationCreator implements Parcelable.Creator<FilterConfiguration> {

    @Override
    public FilterConfiguration createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public FilterConfiguration[] newArray(int i) {
        return newFilterArray(i);
    }

    public FilterConfiguration readFromParcel(Parcel parcel) {
        FilterConfiguration result;
        int size = parcel.readInt();
        // readTypedArray fills an existing array, so it is sized from the count read just before.
        UrlFilter[] filters = new UrlFilter[size];
        parcel.readTypedArray(filters, UrlFilter.CREATOR);
        int includeDeleted = parcel.readInt();
        result = new FilterConfiguration(filters, includeDeleted);
        return result;
    }

    public FilterConfiguration[] newFilterArray(int size) {
        return new FilterConfiguration[size];
    }
}
