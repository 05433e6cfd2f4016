/*
 * Handles the dialog button that opens the system wireless settings screen, then closes that
 * dialog.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener{

    final BluetoothConfigBaseActivity activity;
    
    WirelessSettingsClickListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent i = new Intent("android.settings.WIRELESS_SETTINGS");
        // The screen is opened with request code 2, so the activity's result handling can
        // recognise the return from it.
        activity.startActivityForResult(i, 2);
        activity.removeDialog(7);
    }
}
