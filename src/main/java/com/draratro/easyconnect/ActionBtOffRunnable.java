/*
 * Posted task that asks the owning service to disable Bluetooth; StateBtOnCheck posts it on event
 * 17 while Bluetooth is still enabled.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionBtOffRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionBtOffRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionBtOffRunnable");
		super.run();
		controller.service.disableBluetooth();
	}
}
