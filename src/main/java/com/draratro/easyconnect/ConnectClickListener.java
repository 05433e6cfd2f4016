/*
 * When the dialog's confirm button is pressed, marks the bond as confirmed and looks up the
 * Bluetooth device at the activity's stored address. It then starts BluetoothConnectService with a
 * connect request that carries the device, its name and flags enabling bonding, disconnect-all and
 * waiting for the connection. Finally it closes the pairing dialog and either shows dialog 4 or
 * finishes the activity.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;

class ConnectClickListener implements DialogInterface.OnClickListener {
	final NFCHandoverBaseActivity activity;

	ConnectClickListener(NFCHandoverBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bondConfirmed = true;
		// getDefaultAdapter returns null on a device without Bluetooth, and getRemoteDevice throws
		// IllegalArgumentException for a malformed address.
		BluetoothAdapter adapter = BluetoothAdapter
				.getDefaultAdapter();
		BluetoothDevice dev = adapter
				.getRemoteDevice(activity.deviceAddress);

		Intent i = new Intent(activity.getApplicationContext(),
				BluetoothConnectService.class);
		i.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE");
		i.putExtra("ReqConnectDevice", dev);
		i.putExtra("EXTRA_HANDOVER_DEV_NAME",
				activity.deviceName);
		i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
		i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL",
				true);
		i.putExtra(
				"com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL",
				true);
		i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_WAITCONNECT", true);
		activity.startService(i);
		activity.cancelPairDialog(true);

		// Dialog 4 is shown only when isHandoverDispEnabled returns true; otherwise the activity
		// finishes at once.
		if (activity.isHandoverDispEnabled()) {
			activity.showDialog(4);
		} else {
			activity.finish();
		}
	}
}
