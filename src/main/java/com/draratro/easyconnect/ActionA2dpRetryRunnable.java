package com.draratro.easyconnect;

/**
 * When its delay ends, queues the runnable that posts event 24.
 */
class ActionA2dpRetryRunnable extends TrackedRunnable {
	final StateA2dpRetry owner;

	ActionA2dpRetryRunnable(StateA2dpRetry state, BtStateMachine ctl) {
	    super(ctl);
		this.owner = state;
	}

	public void run() {
		super.run();
	    owner.controller.postAction(new ActionAclDisconnectTimeoutRunnable(owner.controller), 0);
	}
}
