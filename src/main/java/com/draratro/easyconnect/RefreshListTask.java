/*
 * Refreshes the device buttons and then redraws the device list. Both steps are skipped while the
 * activity has no adapter yet.
 */
package com.draratro.easyconnect;

class RefreshListTask extends ActivityTask
{
    final BluetoothConfigBaseActivity activity;
    
    RefreshListTask(BluetoothConfigBaseActivity activity)
    {
        super(activity);
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        if (activity.deviceAdapter != null)
        {
            activity.updateDeviceButtons();
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
