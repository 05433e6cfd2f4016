/*
 * Posted task that starts an HSP connection through the service; StateHspConnect reposts it after
 * 1 s as a retry while the numeric state is 2.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionConnectHspRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionConnectHspRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionConnectHspRunnable");
		super.run();
		controller.service.connectHsp();
	}
}
