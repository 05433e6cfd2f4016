/*
 * Posted task that calls the service's disconnectConnectedA2dp; StateHspConnect posts it ahead of
 * its own A2DP connect when another A2DP link is reported.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionDisconnectConnectedA2dpRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionDisconnectConnectedA2dpRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionDisconnectConnectedA2dpRunnable");
		super.run();
		controller.service.disconnectConnectedA2dp();
	}
}
