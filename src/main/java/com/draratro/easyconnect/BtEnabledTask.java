/*
 * Task that removes the activity's dialog 6 after the base task work, so the spinner does not
 * outlive the Bluetooth turn-on.
 */
package com.draratro.easyconnect;

/**
 * Posted when Bluetooth has turned on. The non-cancelable turning-on spinner (dialog 6) is
 * removed here, since a resume may not come while the screen stays in front.
 */
class BtEnabledTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;

    BtEnabledTask(BluetoothStateReceiver receiver, BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        activity.removeDialog(6);
    }
}
