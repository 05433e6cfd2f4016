/*
 * Parcelable creator for BluetoothDev. The untyped createFromParcel and newArray methods delegate
 * to typed helpers: one builds a device through its Parcel constructor, and the other allocates an
 * empty BluetoothDev array of the given size.
 */
package com.draratro.easyconnect;

import android.os.Parcel;
import android.os.Parcelable;

class BluetoothDevCreator implements Parcelable.Creator {

    public BluetoothDev readDevice(Parcel in) {
        return new BluetoothDev(in);
    }

    public BluetoothDev[] newDeviceArray(int size) {
        return new BluetoothDev[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.readDevice(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newDeviceArray(size);
    }

}
