/*
 * Marks the service as being in read mode and broadcasts that state; it runs on the handler after
 * the reader starts.
 */
package com.draratro.easyconnect;

class OnStartedRunnable implements Runnable {

	final NfcEventListener listener;

	OnStartedRunnable(NfcEventListener listener) {
		this.listener = listener;
	}

	@Override
    public void run() {
		this.listener.service.setReadMode(true);
		this.listener.service.sendReadModeBroadcast();
	}
}
