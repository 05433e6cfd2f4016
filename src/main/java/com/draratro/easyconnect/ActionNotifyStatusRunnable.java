/*
 * Posted task that forwards a status code and an address, both fixed when it is built, to the
 * service's notifyStatus when it runs.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionNotifyStatusRunnable extends TrackedRunnable {
	final BtStateMachine controller;
    private String address;
    int status;

	public ActionNotifyStatusRunnable(BtStateMachine ctl, int sts, String address) {
		super(ctl);
		this.controller = ctl;
		this.status = sts;
		this.address = address;
	}
	
	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionNotifyStatusRunnable");
		super.run();
		controller.service.notifyStatus(this.status, address);
	}
}
