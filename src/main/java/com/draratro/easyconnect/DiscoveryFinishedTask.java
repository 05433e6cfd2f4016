/*
 * Task that clears, after the base task work, the scanning notification that ScanTask shows when a
 * discovery starts.
 */
package com.draratro.easyconnect;

/**
 * Posted when a discovery has finished. It withdraws the scanning notification.
 */
class DiscoveryFinishedTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    DiscoveryFinishedTask(BluetoothStateReceiver receiver, BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        activity.updateScanNotification(false);
    }
}
