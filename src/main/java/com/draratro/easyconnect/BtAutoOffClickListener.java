/*
 * Dialog button handler that turns Bluetooth off if it is on and stores the auto-off setting as
 * true in the default shared preferences. It then resets the activity's dialog state and either
 * shows dialog 4 or finishes the activity.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class BtAutoOffClickListener implements DialogInterface.OnClickListener {
    final NFCHandoverBaseActivity activity;

    BtAutoOffClickListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if(BluetoothAdapter.getDefaultAdapter().isEnabled())
            activity.requestBtOff();
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(activity.getString(StringIds.SettingBtAutoOffKey), true);
        // commit writes synchronously, so the setting is stored before the activity can finish
        // below.
        editor.commit();
        activity.resetDialogState();
        // Dialog 4 is shown only when the handover display setting is on and a new intent has
        // arrived; each other combination finishes the activity.
        if(activity.isHandoverDispEnabled())
        {
            if(activity.newIntentReceived)
                activity.showDialog(4);
            else
                activity.finish();
        } else
        {
            activity.finish();
        }
    }
}
