/*
 * Parcelable.Creator for Type3Tag: createFromParcel uses the Type3Tag(Parcel) constructor, and
 * newArray returns a typed Type3Tag array rather than Object[].
 */
package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Type3Tag objects from a Parcel.
 */
final class Type3TagCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new Type3Tag(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Type3Tag[size];
    }
}
