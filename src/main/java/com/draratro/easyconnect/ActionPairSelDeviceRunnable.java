/*
 * Posted task that starts pairing with the selected device; StateBtOnCheck posts it, after 500 ms
 * if the service asks for a connect delay.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionPairSelDeviceRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionPairSelDeviceRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}
	
	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionPairSelDeviceRunnable");
		super.run();
		controller.service.pairSelectedDevice();
	}
}
