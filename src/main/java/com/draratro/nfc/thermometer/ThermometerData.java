/*
 * Parcel-only holder of a reading: its one constructor is package-private and reads the fields
 * back from a Parcel, so there is no other way to set them.
 */
package com.draratro.nfc.thermometer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One thermometer reading: when it was taken (ms since the epoch) and the temperature as the
 * device gives it. Only read from and written to a Parcel.
 */
public class ThermometerData implements Parcelable {
    public static final Parcelable.Creator<ThermometerData> CREATOR =
            new ThermometerDataCreator();

    private final long date;
    private final int temperature;

    /**
     * Reads the fields in the order writeToParcel writes them: date, then temperature.
     */
    ThermometerData(Parcel in) {
        date = in.readLong();
        temperature = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only a long and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(date);
        out.writeInt(temperature);
    }
}
