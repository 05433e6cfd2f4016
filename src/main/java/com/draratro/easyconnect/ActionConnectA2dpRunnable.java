/*
 * Posted task that starts an A2DP connection through the service; StateHspConnect delays it by 500
 * ms when the service asks for a connect delay.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionConnectA2dpRunnable extends TrackedRunnable {
	final BtStateMachine controller;

	public ActionConnectA2dpRunnable(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionConnectA2dpRunnable");
		super.run();
		controller.service.connectA2dp();
	}
}
