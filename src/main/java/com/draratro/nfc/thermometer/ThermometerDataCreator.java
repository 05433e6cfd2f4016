/*
 * Implements the Parcelable creator for ThermometerData: createFromParcel and newArray each
 * forward to a public helper, which either builds one object from the parcel or allocates an
 * array.
 */
package com.draratro.nfc.thermometer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class reconstructs an object of {@link ThermometerData} from a {@link Parcel}.
 */
final class ThermometerDataCreator implements Parcelable.Creator<ThermometerData> {

    @Override
    public ThermometerData createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public ThermometerData[] newArray(int size) {
        return createArray(size);
    }

    public ThermometerData[] createArray(int size) {
        // Every element of the new array starts as null.
        return new ThermometerData[size];
    }

    public ThermometerData parseFromParcel(Parcel p) {
        return new ThermometerData(p);
    }
}
