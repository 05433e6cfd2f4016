/*
 * Stops tag detection on the service's handler thread; it is posted for the mfc.stop command.
 */
package com.draratro.easyconnect;

class FelicaOffRunnable implements Runnable {
	final MfcCommandReceiver receiver;

	FelicaOffRunnable(MfcCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.service.stopDetect();
	}
}
