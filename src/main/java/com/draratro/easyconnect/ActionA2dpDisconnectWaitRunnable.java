/*
 * Timer body of A2dpDisconnectWaitState: after TrackedRunnable's own run, it queues
 * ActionAclDisconnectTimeoutRunnable with no delay on the owner's machine.
 */
package com.draratro.easyconnect;

/**
 * When its delay ends, queues the runnable that posts event 24.
 */
class ActionA2dpDisconnectWaitRunnable extends TrackedRunnable {
	final A2dpDisconnectWaitState owner;

	ActionA2dpDisconnectWaitRunnable(A2dpDisconnectWaitState state, BtStateMachine ctl) {
	    super(ctl);
		this.owner = state;
	}

	public void run() {
		super.run();
	    owner.controller.postAction(new ActionAclDisconnectTimeoutRunnable(owner.controller), 0);
	}
}
