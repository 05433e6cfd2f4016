/*
 * Holds one device in BluetoothDeviceManager's list: the BluetoothDevice, plus its name and bonded
 * flag fixed at construction. Its device type starts at -1 and is filled in later from the
 * database. Entries are matched by the device's address, so two entries with the same address
 * stand for the same device.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

/**
 * DeviceEntry is entry of Bluetooth device
 * 
 */
public class DeviceEntry {

    /**
     * Bluetooth device
     */
    BluetoothDevice device = null;

    /**
     * Device name
     */
    String name = null;

    /**
     * Bonded or not
     */
    boolean bonded = false;

    /**
     * Device type
     */
    int deviceType = -1;

    /**
     * Constructor
     * 
     * @param device Bluetooth device
     * @param name Device name
     * @param bonded Bonded or not
     */
    public DeviceEntry(BluetoothDevice device, String name, boolean bonded) {
        this.device = device;
        this.name = name;
        this.bonded = bonded;
    }

    /**
     * Gets Bluetooth device
     * 
     * @return Bluetooth device
     */
    public BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * Sets device type
     * 
     * @param DeviceType device type
     */
    public void setDeviceType(int DeviceType) {
        this.deviceType = DeviceType;
    }

    /**
     * Gets address of bluetooth device
     * 
     * @return Address
     */
    public String getAddress() {
        // Delegates to the wrapped device, so an entry built with a null device throws here; the
        // manager drops such devices before comparing addresses.
        return this.device.getAddress();
    }

    /**
     * Checks bonded or not
     * 
     * @return bonded if true
     */
    public boolean isBonded() {
        return this.bonded;
    }

    /**
     * Gets device type
     * 
     * @return Device type
     */
    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() throws Throwable {
        device = null;
        name = null;
        super.finalize();
    }
}
