/*
 * Receives the A2DP proxy for BluetoothConfigActivity, wraps it in an A2dpProfile and publishes it
 * through the activity's fields before calling onA2dpReady; callbacks for other profiles are
 * ignored.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

class BluetoothA2dpServiceListener implements BluetoothProfile.ServiceListener {

    final BluetoothConfigActivity activity;

    BluetoothA2dpServiceListener(BluetoothConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Only the A2DP profile is handled. The proxy is wrapped only while Bluetooth is
        // available.
        if (profile == BluetoothProfile.A2DP) {
            if (this.activity.isBluetoothAvailable()) {
                this.activity.a2dpProfiles = new A2dpProfile(this.activity.getApplicationContext(), (BluetoothA2dp) proxy);
                this.activity.a2dpAvailable = true;
                this.activity.a2dpServiceConnected = true;
                // Runs after both flags are set, so the callback already sees A2DP as available
                // and connected.
                this.activity.onA2dpReady();
            } else {
                // With Bluetooth unavailable the proxy is dropped without being wrapped;
                // a2dpServiceConnected and a2dpProfiles keep their earlier values.
                this.activity.a2dpAvailable = false;
            }
        }
    }

    /**
     * A lost service changes nothing here: the flags and the wrapped proxy stay as they were.
     */
    @Override
    public void onServiceDisconnected(int profile) {
    }
}
