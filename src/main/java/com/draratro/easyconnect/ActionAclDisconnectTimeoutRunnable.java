/*
 * Posted task that, when run, feeds event 24 into the service's state machine, and drops it if the
 * service has no state machine attached.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionAclDisconnectTimeoutRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionAclDisconnectTimeoutRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionAclDisconnectTimeoutRunnable");
		super.run();
		if(controller.service.stateMachine != null)
		controller.service.stateMachine.postEvent(24);
	}
}
