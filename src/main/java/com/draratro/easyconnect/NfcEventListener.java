/*
 * Receives NFC reader callbacks and hands the work to MFCReadService's handler thread. Start and
 * stop callbacks update the read mode and broadcast it, and a ready tag goes to handleTag. An
 * error is classified, shown as a long toast and followed by stopping detection. A detected tag is
 * only logged.
 */
package com.draratro.easyconnect;

import android.widget.Toast;

import com.draratro.easyconnect.util.HexUtil;
import com.draratro.easyconnect.util.Logger;
import com.draratro.nfc.NfcListener;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.NfcBusyException;
import com.draratro.nfc.exception.NfcIoException;
import com.draratro.nfc.exception.NfcNoResourcesException;

class NfcEventListener implements NfcListener {

	final MFCReadService service;

	NfcEventListener(MFCReadService service) {
		this.service = service;
	}

	@Override
	public void onStarted() {
		Logger.debug(service.logTag, "Started\n");
		// The read mode is changed on the handler's thread, not inside the callback.
		service.handler.post(new OnStartedRunnable(this));
	}

	@Override
	public void onStopped() {
		Logger.debug(service.logTag, "Stopped\n");
		service.handler.post(new OnStoppedRunnable(this));
	}

	@Override
	public void onError(CloseException e) {
		// Only the exception's simple class name is logged, not its message.
		Logger.debug(service.logTag, String.format(
				"Error:%s\n", e.getClass().getSimpleName()));

		// errorKind records the kind of error: 1 I/O, 2 no resources, 3 busy, 4 anything else. The
		// retry runnables test for 1 and 2. isAssignableFrom also matches subclasses, so if one of
		// these types extends another, the first matching branch wins.
		if (NfcIoException.class.isAssignableFrom(e.getClass())) {
			service.errorKind = 1;
			service.toastHelper.show(service.getString(StringIds.ToastNfcTagIoException), Toast.LENGTH_LONG);
		} else if (NfcNoResourcesException.class.isAssignableFrom(e.getClass())) {
			service.errorKind = 2;
			service.toastHelper.show(service.getString(
					StringIds.ToastNfcTagNoResourcesException), Toast.LENGTH_LONG);
		} else if (NfcBusyException.class.isAssignableFrom(e.getClass())) {
			service.errorKind = 3;
			service.toastHelper.show(service.getString(StringIds.ToastNfcTagBusyException), Toast.LENGTH_LONG);
		} else {
			service.errorKind = 4;
			service.toastHelper.show(service.getString(StringIds.ToastNfcTagOtherException), Toast.LENGTH_LONG);
		}

		// Detection is stopped for every error kind; restarting is left to the retry runnables or
		// to a start command.
		service.handler.post(new ResetReaderRunnable(this));
	}

	@Override
	public void onTagDetected(NfcTag tag) {
		// The tag id is logged as hex; in this class a tag is processed only when onTagReady is
		// called.
		Logger.debug(
				service.logTag, String.format("Detect:%s\n  %s\n",
				tag.getClass().getSimpleName(), HexUtil.toHex(tag.getId())));
	}

	@Override
	public void onTagReady(NfcTag tag) {
		service.handler.post(new TagHandleRunnable(service, tag));
	}
}
