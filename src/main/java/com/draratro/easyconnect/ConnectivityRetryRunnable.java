/*
 * Runs one second after a connectivity change. It restarts tag detection only when the last reader
 * error was kind 2 (no resources) and the network is now connected.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

class ConnectivityRetryRunnable implements Runnable {
	final MfcCommandReceiver receiver;

	ConnectivityRetryRunnable(MfcCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.service.errorKind == 2) {
			boolean available = receiver.service.isNetworkConnected();
			Logger.debug(
					receiver.service.logTag, "CONNECTIVITY_ACTION" + Boolean.toString(available));

			if (available) {
				receiver.service.startDetect();
			}
		}
	}
}
