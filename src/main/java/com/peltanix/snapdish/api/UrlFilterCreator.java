/*
 * Rebuilds UrlFilter objects from a Parcel. It reads two strings, an int used as an index into
 * UrlFilter.Type.values() and another int, in that order, so the writer must use the same order.
 * An index outside the enum's range throws.
 */
package com.peltanix.snapdish.api;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlFilterCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFilter(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newFilterArray(size);
    }

    public UrlFilter readFilter(Parcel parcel) {
        return new UrlFilter(parcel.readString(), parcel.readString(),
                UrlFilter.Type.values()[parcel.readInt()], parcel.readInt());
    }

    public UrlFilter[] newFilterArray(int size) {
        return new UrlFilter[size];
    }

}
