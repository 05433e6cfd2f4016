/*
 * Implements the Parcelable creator for WeighingScaleData: createFromParcel and newArray each
 * forward to a public helper, which either builds one object from the parcel or allocates an
 * array.
 */
package com.draratro.nfc.wscale;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class reconstructs an object of {@link WeighingScaleData} from a {@link Parcel}.
 */
final class WeighingScaleDataCreator implements Parcelable.Creator<WeighingScaleData> {

    @Override
    public WeighingScaleData createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public WeighingScaleData[] newArray(int size) {
        return createArray(size);
    }

    public WeighingScaleData[] createArray(int size) {
        return new WeighingScaleData[size];
    }

    public WeighingScaleData parseFromParcel(Parcel p) {
        // All reading of fields from the parcel is left to the WeighingScaleData(Parcel)
        // constructor.
        return new WeighingScaleData(p);
    }
}
