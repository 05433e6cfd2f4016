/*
 * Timer body of HspDisconnectWaitState: after TrackedRunnable's own run, it queues
 * ActionAclDisconnectTimeoutRunnable with no delay on the owner's machine.
 */
package com.draratro.easyconnect;

/**
 * When its delay ends, queues the runnable that posts event 24.
 */
class ActionHspDisconnectWaitRunnable extends TrackedRunnable {
	final HspDisconnectWaitState owner;

	ActionHspDisconnectWaitRunnable(HspDisconnectWaitState state, BtStateMachine controller) {
		super(controller);
		this.owner = state;
	}

	public void run() {
		super.run();
		owner.controller.postAction(new ActionAclDisconnectTimeoutRunnable(owner.controller), 0);
	}
}
