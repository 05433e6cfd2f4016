/*
 * Task posted to the activity once a device has bonded. It stores that device with the device
 * manager and then redraws the list from the bonded set.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

/**
 * Adds the device to the device manager as bonded, then rebuilds the list from the bonded devices.
 */
class BondedDeviceTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;
    BluetoothDevice device;
    
    public BondedDeviceTask(BluetoothConfigBaseActivity activity, BluetoothDevice device)
    {
        super(activity);
        this.activity = activity;
        this.device = device;
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        device = null;
        super.finalize();
    }
    
    @Override
    public void run()
    {
        super.run();
        // The device is passed on as stored and may be null.
        activity.deviceManager.addBondedDevice(device);
        // The refresh comes after the add, so the rebuilt list already includes the device just
        // stored.
        activity.refreshDeviceListWithBonded();
    }
}
