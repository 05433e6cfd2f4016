package com.draratro.easyconnect;

import android.widget.Toast;

/**
 * show() stores the message and marks it visible; run() builds the toast.
 */
public class ToastHelper implements Runnable {
	final MFCReadService service;
	boolean visible;
	String message;
	int duration;

	public ToastHelper(MFCReadService service) {
		this.service = service;
		this.visible = false;
		this.message = null;
		this.duration = 0;
	}

	public void show(String message, int duration) {
		this.visible = true;
		this.message = message;
		this.duration = duration;

		// Keep the toast marked visible for its display time
		int timeout = 2000;
		// 3500 ms for long and 2000 ms for short match the framework's toast display times.
		if (this.duration == Toast.LENGTH_LONG) {
			timeout = 3500;
		}

		// Posting the service's toastHelper runs its run() on the handler's thread.
		this.service.handler.post(this.service.toastHelper);
		this.service.handler.postDelayed(new ToastTimeoutRunnable(this), timeout);
	}

	@Override
	public void run() {
		// Nothing is shown when no message was set or the listener is gone.
		if (this.service.toastHelper != null && this.message != null) {
			Toast.makeText(this.service.getApplicationContext(), this.message,
					this.duration).show();
		}
	}
}
