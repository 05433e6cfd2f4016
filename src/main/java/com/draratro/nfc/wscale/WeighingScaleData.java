/*
 * Holds one weighing, which can also travel through a Parcel as a long of epoch milliseconds
 * followed by the int weight.
 */
package com.draratro.nfc.wscale;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One weighing: when it was taken and the weight in grams.
 */
public class WeighingScaleData implements Parcelable {
    public static final Parcelable.Creator<WeighingScaleData> CREATOR =
            new WeighingScaleDataCreator();

    private final Calendar date;
    private final int weight;

    public WeighingScaleData(Calendar date, int weight) {
        this.date = date;
        this.weight = weight;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: date, then weight.
     */
    WeighingScaleData(Parcel in) {
        // A round trip keeps the instant but not the Calendar's time zone; the rebuilt Calendar
        // uses the device default.
        date = Calendar.getInstance();
        date.setTimeInMillis(in.readLong());
        weight = in.readInt();
    }

    public Calendar getDate() {
        return date;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in step with the Parcel constructor: the long first, then the int.
        out.writeLong(date.getTimeInMillis());
        out.writeInt(weight);
    }
}
