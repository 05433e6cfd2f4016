/*
 * Clears the service's read mode and broadcasts that state; it runs on the handler after the
 * reader stops.
 */
package com.draratro.easyconnect;

class OnStoppedRunnable implements Runnable {

	final NfcEventListener listener;

	OnStoppedRunnable(NfcEventListener listener) {
		this.listener = listener;
	}

	@Override
    public void run() {
		this.listener.service.setReadMode(false);
		this.listener.service.sendReadModeBroadcast();
	}
}
