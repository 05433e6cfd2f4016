/*
 * Task posted to begin discovery. It works on the activity's adapter and scanMode after the base
 * task work.
 */
package com.draratro.easyconnect;

/**
 * Starts a device discovery while Bluetooth is on and no discovery runs yet, and shows the
 * scanning notification. scanMode 3 marks the scan, so a later resume may start it again.
 */
class ScanTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    ScanTask(BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        // Returning early here keeps a second ScanTask from restarting a discovery already in
        // progress.
        if (activity.bluetoothAdapter == null || !activity.bluetoothAdapter.isEnabled()
                || activity.bluetoothAdapter.isDiscovering())
        {
            return;
        }
        // scanMode and the notification change only when startDiscovery reports success.
        if (activity.bluetoothAdapter.startDiscovery())
        {
            activity.scanMode = 3;
            activity.updateScanNotification(true);
        }
    }
}
