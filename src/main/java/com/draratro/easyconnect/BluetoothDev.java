/*
 * Holds a Bluetooth device together with its bonded, connected and flagged states and its signal
 * strength, and writes them to and reads them from a Parcel so an entry can be passed between
 * components.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDev implements Parcelable {

    private BluetoothDevice device;
    private boolean bonded;
    private boolean connected;
    private boolean flagged;
    private int rssi;
    
    public BluetoothDev(BluetoothDevice device, boolean bonded, boolean connected, boolean flaged, int rssi) {
        super();
        this.device = device;
        this.bonded = bonded;
        this.connected = connected;
        this.flagged = flaged;
        this.rssi = rssi;
    }
    
    BluetoothDev(Parcel in) {
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // Reads the fields in exactly the order writeToParcel writes them: the device, then the
        // three flags as one boolean array, then rssi. Changing one side without the other would
        // corrupt every field that follows.
        boolean[] exts = new boolean[3];
        in.readBooleanArray(exts);
        this.bonded = exts[0];
        this.connected = exts[1];
        this.flagged = exts[2];
        this.rssi = in.readInt();
    }
    
    public static final Parcelable.Creator CREATOR = new BluetoothDevCreator();

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isFlagged() {
        return flagged;
    }
    
    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object o) {
        BluetoothDev bd = (BluetoothDev) o;
        
        // A flagged entry matches any other flagged entry, whatever its device. An unflagged entry
        // matches by device only, even against a flagged entry that holds the same device.
        if (flagged) {
            return bd.flagged;
        } else {
            return device.equals(bd.device);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        device = null;
        super.finalize();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeBooleanArray(new boolean[] {bonded, connected, flagged});
        dest.writeInt(rssi);
    }
}
