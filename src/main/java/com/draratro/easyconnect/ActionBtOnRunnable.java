/*
 * Posted task that asks the service to enable Bluetooth; StateBtOnCheck schedules it one second
 * after finding Bluetooth off.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionBtOnRunnable extends TrackedRunnable {
	final StateBtOnCheck state;

	public ActionBtOnRunnable(StateBtOnCheck ctl) {
		super(ctl.controller);
		this.state = ctl;
	}
	
	public void run() {
		Logger.debug("BTC_SERVICE", "run ActionBtOnRunnable");
		super.run();
		state.controller.service.enableBluetooth();
	}
}
