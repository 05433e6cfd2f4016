/*
 * A check that runs when the activity is resumed, not yet ready to resume and has no headset
 * profiles. In that case it marks the activity ready, starts its pending action and logs that HSP
 * is unsupported.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

class HspUnsupportedCheck
    implements Runnable
{

    HspUnsupportedCheck(BluetoothConfigActivity bluetoothconfigactivity)
    {
        activity = bluetoothconfigactivity;
    }

    public void run()
    {
        if(activity.isActivityResumed() && !activity.isReadyToResume() && activity.headsetProfiles == null)
        {
            // The ready flag is set before tryStartAction is called.
            activity.setResumeReady(true);
            activity.tryStartAction();
            Logger.debug("BT_CONFIG", "HSP Service is not connected. Unsupported HSP.");
        }
    }

    final BluetoothConfigActivity activity;
}
