/*
 * Click listener that starts a scan on its BluetoothConfigActivity, whichever view it is attached
 * to.
 */
package com.draratro.easyconnect;

import android.view.View;

class ConfigClickListener implements View.OnClickListener {
    final BluetoothConfigActivity activity;

    ConfigClickListener(BluetoothConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startScan();
    }
}
