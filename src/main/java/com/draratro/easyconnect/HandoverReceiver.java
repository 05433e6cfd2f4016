/*
 * Handles handover status broadcasts for the activity and ignores them once its handler is null or
 * it has stopped processing. A connect display status is passed, with the device and its name, to
 * PairStatusRunnable on the handler. A service status of 0 or 7 finishes the activity.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.draratro.easyconnect.util.Logger;

class HandoverReceiver extends BroadcastReceiver {
	final NFCHandoverBaseActivity activity;

	HandoverReceiver(NFCHandoverBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.handler == null || activity.isProcessing() == false) {
			return;
		}

		String action = intent.getAction();

		if (action
				.equals("com.draratro.easyconnect.HO_BT_CONNECT_DISP_STS")) {
			int ret = intent.getIntExtra(
					"com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", 0);
			String device_name = intent
					.getStringExtra(BluetoothDevice.EXTRA_NAME);
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			// The handler is checked again just before posting, so a handler cleared after the
			// first test is not used.
			if (activity.handler != null){
				activity.handler.post(new PairStatusRunnable(activity, device, device_name, ret));
			}
		} else if (action.equals("com.draratro.easyconnect.HO_BT_SERVICE_STS")) {
			// A missing status extra defaults to 0, which also finishes the activity.
			int ret = intent.getIntExtra(
					"com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", 0);
			if (ret == 0 || ret == 7) {
				Logger.debug("BT_HANDOVERT",
						"[Remove Sticky 5]");
				activity.finishActivity();
			}
		}
	}
}
