/*
 * Task that refreshes one device in the activity's device list and redraws the list and the
 * buttons.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

class UpdateDeviceRunnable extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;
    private BluetoothDevice device;

    public UpdateDeviceRunnable(BluetoothConfigBaseActivity activity, BluetoothDevice device, String name)
    {
        super(activity);
        this.activity = activity;
        this.device = device;
    }
    
    protected void finalize() throws Throwable
    {
        device = null;
        super.finalize();
    }
    
    public void run()
    {
        // The task first removes itself from the activity's pending list, so it is unregistered
        // even when the device is null.
        super.run();
        if (device == null)
        {
            Toast.makeText(activity.getApplicationContext(), "UpdateDev = null", Toast.LENGTH_SHORT).show();
            return;
        }
        // The device manager is updated before the buttons and the adapter, so both redraw from
        // the new device data.
        activity.deviceManager.updateDevice(this.device);
        this.activity.updateDeviceButtons();
        this.activity.deviceAdapter.notifyDataSetChanged();
    }
}
