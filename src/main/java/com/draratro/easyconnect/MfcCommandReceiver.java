/*
 * Dispatches broadcasts for MFCReadService, and does nothing until the service has an nfcManager.
 * Start and stop commands post runnables that start or stop tag detection. A read-mode request
 * removes the sticky request and rebroadcasts the current mode. Battery and connectivity changes
 * schedule delayed retries. All detection work is posted to the service's handler, so it runs on
 * that handler's thread.
 */
package com.draratro.easyconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.draratro.easyconnect.util.Logger;

class MfcCommandReceiver extends BroadcastReceiver {
	final MFCReadService service;

	MfcCommandReceiver(MFCReadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service.nfcManager == null) {
			return;
		}

		if (intent.getAction().equals("com.draratro.easyconnect.mfc.stop")) {
			Logger.debug(service.logTag, "MFC_SERVICE_COMMAND_FELICA_OFF");
			service.handler.post(new FelicaOffRunnable(this));
		} else if (intent.getAction().equals("com.draratro.easyconnect.mfc.start")) {
			Logger.debug(service.logTag, "MFC_SERVICE_COMMAND_FELICA_ON");
			service.handler.post(new FelicaOnRunnable(this));
		} else if (intent.getAction()
				.equals("com.draratro.easyconnect.mfctagreadmodereq")) {
			Logger.debug(service.logTag, "ACTION_REQ_MFC_READMODE");
			// The request is sticky, so it is removed first; otherwise every later registration
			// would receive it again.
			service.removeStickyBroadcast(new Intent(
					"com.draratro.easyconnect.mfctagreadmodereq"));
			service.sendReadModeBroadcast();
		} else if (intent.getAction().equals(
				Intent.ACTION_BATTERY_CHANGED)) {
			Logger.debug(service.logTag, "ACTION_BATTERY_CHANGED");
			// The plugged extra is 0 when running on battery; any nonzero value names a power
			// source.
			int status = intent.getIntExtra("plugged", 0);
			Logger.debug(service.logTag, "ACTION_BATTERY_CHANGED " + Integer.toString(status));

			// Unplugged: retry detection shortly after
			if (status == 0) {
				// The runnable restarts detection after 1000 ms, and only if the last reader error
				// was kind 1 (I/O).
				service.handler.postDelayed(new RetryReadRunnable(this),
						1000);
			}
		} else if (intent.getAction().equals(
				Intent.ACTION_POWER_CONNECTED)) {
			Logger.debug(service.logTag, "ACTION_POWER_CONNECTED");
		} else if (intent.getAction().equals(
				Intent.ACTION_POWER_DISCONNECTED)) {
			Logger.debug(service.logTag, "ACTION_POWER_DISCONNECTED");
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			Logger.debug(service.logTag, "CONNECTIVITY_ACTION");
			// After 1000 ms the runnable re-tests the network and acts only for error kind 2.
			service.handler.postDelayed(new ConnectivityRetryRunnable(this),
					1000);
		}
	}
}
