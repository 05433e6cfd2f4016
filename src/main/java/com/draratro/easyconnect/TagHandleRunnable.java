/*
 * Passes a ready tag to the service's handleTag on the handler thread; a null tag is skipped.
 */
package com.draratro.easyconnect;

import com.draratro.nfc.NfcTag;

class TagHandleRunnable implements Runnable {
	final MFCReadService service;
	private NfcTag tag;

	public TagHandleRunnable(MFCReadService service, NfcTag tag) {
		this.service = service;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (tag != null) {
			service.handleTag(tag);
		}
	}
}
