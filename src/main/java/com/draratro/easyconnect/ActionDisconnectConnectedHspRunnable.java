/*
 * Posted task that calls the service's disconnectConnectedHsp; StateHspConnect posts it on event
 * 19, followed at once by a fresh HSP connect task.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionDisconnectConnectedHspRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionDisconnectConnectedHspRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionDisconnectConnectedHspRunnable");
		super.run();
		controller.service.disconnectConnectedHsp();
	}
}
