/*
 * Stops tag detection on the handler thread after a reader error has been recorded and shown.
 */
package com.draratro.easyconnect;

class ResetReaderRunnable implements Runnable {
	final NfcEventListener listener;

	ResetReaderRunnable(NfcEventListener listener) {
		this.listener = listener;
	}

	@Override
    public void run() {
		this.listener.service.stopDetect();
	}
}
