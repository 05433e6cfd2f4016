/*
 * Receives the Bluetooth headset profile proxy and hands it to the owning configuration activity.
 * For the HEADSET profile it wraps the proxy in a HeadsetProxy. When the activity is resumed it
 * stores the wrapper and sets the resume and headset readiness flags; otherwise it closes the
 * wrapper and clears the field. tryStartAction runs after either branch, so it is called whether
 * or not the proxy was kept.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class BluetoothHeadsetServiceListener implements BluetoothProfile.ServiceListener {
    final BluetoothConfigActivity activity;
    BluetoothHeadsetServiceListener(BluetoothConfigActivity parent)
    {
        super();
        activity = parent;
    }

    public void onServiceConnected(int i, BluetoothProfile profile)
    {
        // Callbacks for other profiles are ignored entirely, so tryStartAction is not called for
        // them.
        if(i == BluetoothProfile.HEADSET)
        {
            if(activity.isActivityResumed())
            {
                activity.headsetProfiles = new HeadsetProxy(activity.getApplicationContext(), (BluetoothHeadset)profile);
                activity.setResumeReady(true);
                activity.headsetReady = true;
            } else
            {
                // Not in the foreground: release the proxy right away
                activity.headsetProfiles = new HeadsetProxy(activity.getApplicationContext(), (BluetoothHeadset)profile);
                if(activity.headsetProfiles != null)
                {
                    activity.headsetProfiles.close();
                    activity.headsetProfiles = null;
                }
            }
            activity.tryStartAction();
        }
    }

    public void onServiceDisconnected(int i)
    {
    }
}
