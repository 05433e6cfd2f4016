/*
 * Restarts detection one second after power is unplugged, but only when the last reader error was
 * I/O.
 */
package com.draratro.easyconnect;

class RetryReadRunnable implements Runnable {
	final MfcCommandReceiver receiver;

	RetryReadRunnable(MfcCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
    public void run() {
		if (receiver.service.errorKind == 1) {
			receiver.service.startDetect();
		}
	}
}
