/*
 * Typed to BluetoothConfigActivity rather than the base screen, it keeps the activity for its
 * whole life and calls its toggleBluetooth on every click, ignoring the view.
 */
package com.draratro.easyconnect;

import android.view.View;

/**
 * Turns Bluetooth on or off through BluetoothConfigActivity when the view is clicked.
 */
class BluetoothToggleClickListener implements android.view.View.OnClickListener {
    
    final BluetoothConfigActivity activity;

    BluetoothToggleClickListener(BluetoothConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleBluetooth();
    }
}
