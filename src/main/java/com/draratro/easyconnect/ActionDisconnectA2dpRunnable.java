/*
 * Posted task that disconnects A2DP through the service; when built with force set, it first
 * reports status 1 for the target address, so that status comes before the disconnect.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionDisconnectA2dpRunnable extends TrackedRunnable {
	final BtStateMachine controller;
	boolean forceStop;

	public ActionDisconnectA2dpRunnable(BtStateMachine ctl, boolean force) {
		super(ctl);
		this.controller = ctl;
		this.forceStop = force;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionDisconnectA2dpRunnable");
		super.run();
		if(forceStop){
            controller.service.notifyStatus(1, controller.service.targetAddress);
        }

        controller.service.disconnectA2dp();
	}
}
