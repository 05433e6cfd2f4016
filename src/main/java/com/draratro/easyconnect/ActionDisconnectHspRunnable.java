/*
 * Posted task that disconnects HSP through the service; when built with force set, it first
 * reports status 1 for the target address, so that status comes before the disconnect.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionDisconnectHspRunnable extends TrackedRunnable {
	final BtStateMachine controller;
	boolean forceStop;

	public ActionDisconnectHspRunnable(BtStateMachine ctl, boolean force) {
		super(ctl);
		this.controller = ctl;
		this.forceStop = force;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionDisconnectHspRunnable");
		super.run();
		if(forceStop){
            controller.service.notifyStatus(1, controller.service.targetAddress);
        }

        controller.service.disconnectHsp();
	}
}
