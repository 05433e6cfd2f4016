/*
 * Passes the end-of-connection broadcast on to NFCHandoverActivity by starting it with the same
 * status, device and name extras under a different action.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HandoverEndReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.draratro.easyconnect.connectserviceend_br")) {
            String deviceName  = "";
            String extraName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
            if(extraName != null) {
                deviceName = extraName;
            }
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing status defaults to STATE_CONNECTING and a missing name to an empty string,
            // so the activity always receives both extras.
            int ret = intent.getIntExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", BluetoothProfile.STATE_CONNECTING);

            // Forward the result to the handover activity
            Intent serviceIntent = new Intent();
            // A receiver's context is not an activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.setAction("com.draratro.easyconnect.connectserviceend");
            serviceIntent.setClassName(context, "com.draratro.easyconnect.NFCHandoverActivity");
            serviceIntent.putExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", ret);
            serviceIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, btDevice);
            serviceIntent.putExtra(BluetoothDevice.EXTRA_NAME, deviceName);
            context.startActivity(serviceIntent);
        }
    }

}
