/*
 * Task that resets the activity's Bluetooth-off view in one pass after the base task work: spinner
 * dialog 8, button state, device list and scan notification, in that order.
 */
package com.draratro.easyconnect;

/**
 * Posted shortly after Bluetooth has turned off. It removes the turning-off spinner (dialog 8),
 * shows the buttons as off, empties the list and withdraws the scanning notification.
 */
class BtOffDelayTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    BtOffDelayTask(BluetoothStateReceiver receiver, BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        activity.removeDialog(8);
        activity.setSelectedState(false);
        activity.showUnbondedDevices();
        activity.updateScanNotification(false);
    }
}
