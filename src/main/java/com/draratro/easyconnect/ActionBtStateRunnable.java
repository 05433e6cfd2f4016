/*
 * Task posted by StateHspConnect.onEnter that reports status 5 for the target address, then
 * reports the configured connection mode for the target device.
 */
package com.draratro.easyconnect;

class ActionBtStateRunnable extends TrackedRunnable {
    final StateHspConnect owner;

	ActionBtStateRunnable(StateHspConnect state, BtStateMachine ctl) {
		super(ctl);
		this.owner = state;
	}

	public void run() {
		super.run();
		owner.controller.service.notifyStatus(5, owner.controller.service.targetAddress);
		owner.controller.service.reportConnectionMode(BluetoothConnectService.ConfigurationConnection.mode, owner.controller.service.targetDevice);
	}
}
