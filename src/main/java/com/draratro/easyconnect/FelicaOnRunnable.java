/*
 * Starts tag detection on the service's handler thread; it is posted for the mfc.start command.
 */
package com.draratro.easyconnect;

class FelicaOnRunnable implements Runnable {
	final MfcCommandReceiver receiver;

	FelicaOnRunnable(MfcCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.service.startDetect();
	}
}
