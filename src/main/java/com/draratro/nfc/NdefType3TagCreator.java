/*
 * Rebuilds NdefType3Tag objects from a Parcel and makes arrays of them; the untyped
 * Parcelable.Creator methods delegate to the typed ones.
 */
package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class NdefType3TagCreator implements Parcelable.Creator {
    public NdefType3Tag createTag(Parcel in) {
        return new NdefType3Tag(in);
    }

    public NdefType3Tag[] newTagArray(int size) {
        return new NdefType3Tag[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createTag(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newTagArray(size);
    }
}
