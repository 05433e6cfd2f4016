/*
 * Applies a changed BluetoothDevice to the activity's device manager after the base task's run,
 * then refreshes the device buttons and redraws the list.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

class UpdateDeviceTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;
    private BluetoothDevice device;
    
    public UpdateDeviceTask(BluetoothConfigBaseActivity activity, BluetoothDevice device)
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
        
        // A null device only shows a short debug toast and leaves the manager and list untouched.
        if (device == null)
        {
        	Toast.makeText(activity.getApplicationContext(), "UpdateDev = null", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The manager is updated before notifyDataSetChanged so the redraw reads the new data.
            activity.deviceManager.updateDevice(device);
            activity.updateDeviceButtons();
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
