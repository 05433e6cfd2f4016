/*
 * Row tap handler for the device list. It records the tapped device on the activity and starts the
 * connect.
 */
package com.draratro.easyconnect;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a device row stops any discovery and connects or pairs that device, the same way as
 * the context menu's connect item.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener
{
    final BluetoothConfigBaseActivity activity;

    DeviceItemClickListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        BluetoothDev dev = (BluetoothDev)parent.getItemAtPosition(position);
        // Flagged rows and rows without a Bluetooth device are ignored, so nothing is stored or
        // started for them.
        if (dev == null || dev.isFlagged() || dev.getDevice() == null)
        {
            return;
        }
        activity.connectingDevice = dev.getDevice();
        if (activity.bluetoothAdapter.isDiscovering())
        {
            activity.bluetoothAdapter.cancelDiscovery();
            // scanMode 2 records that a running scan was cut short; ScanTask sets 3 when one
            // starts.
            activity.scanMode = 2;
        }
        activity.connectToPairedDevice();
    }
}
