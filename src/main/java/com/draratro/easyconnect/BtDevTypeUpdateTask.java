/*
 * Task that redraws the activity's device list from the bonded devices. It keeps only the activity
 * and runs the base task work first.
 */
package com.draratro.easyconnect;

/**
 * Posted when the stored device types have changed. The list is rebuilt, so each row's class
 * icon reads the new type.
 */
class BtDevTypeUpdateTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    BtDevTypeUpdateTask(BluetoothStateReceiver receiver, BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        activity.refreshDeviceListWithBonded();
    }
}
