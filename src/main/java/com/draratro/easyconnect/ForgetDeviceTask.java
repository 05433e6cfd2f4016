package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

/**
 * Removes the device from the device manager, then rebuilds the list from the bonded devices.
 */
class ForgetDeviceTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;
    BluetoothDevice device;
    
    public ForgetDeviceTask(BluetoothConfigBaseActivity activity, BluetoothDevice device)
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
        activity.deviceManager.removeDevice(device);
        activity.refreshDeviceListWithBonded();
    }
}
