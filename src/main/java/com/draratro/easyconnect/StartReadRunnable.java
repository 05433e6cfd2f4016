/*
 * Starts tag detection on whichever thread or handler runs it.
 */
package com.draratro.easyconnect;

class StartReadRunnable implements Runnable {
	final MFCReadService service;

	StartReadRunnable(MFCReadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.startDetect();
	}
}
