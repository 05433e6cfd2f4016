/*
 * Clears the helper's visible flag after the toast's 2000 or 3500 ms timeout, as long as the
 * service still holds a helper.
 */
package com.draratro.easyconnect;

class ToastTimeoutRunnable implements Runnable {
	final ToastHelper helper;

	ToastTimeoutRunnable(ToastHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		if (helper.service.toastHelper != null) {
			helper.visible = false;
		}
	}
}
