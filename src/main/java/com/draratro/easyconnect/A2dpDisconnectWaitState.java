/*
 * A disconnect-phase state of BtStateMachine: it arms a timeout when the target's A2DP link drops,
 * and on the timeout or another ending event it queues the service finish and moves the machine to
 * its disconnected state.
 */
package com.draratro.easyconnect;

import android.os.Handler;

/**
 * Event 10 leads to event 24 after 5 s. Events 8, 14, 23 and 24 each finish with mode 1.
 */
public class A2dpDisconnectWaitState extends BluetoothState {
	final BtStateMachine controller;

	public A2dpDisconnectWaitState(BtStateMachine ctl) {
	    super(ctl);
	    this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event) {
		if(target == null){
			return null;
		}
		switch (Event) {
			case 10:
				// Each event 10 adds another 5 s timer, and none is cancelled here.
				controller.postAction(new ActionA2dpDisconnectWaitRunnable(this, controller), 5000);
		        // After the break, event 10 still reaches the base handling, and that result is
		        // returned.
		        break;
			case 23:
			case 24:
		            controller.postAction(new ActionFinishServiceRunnable(controller, 1), 0);
		            return controller.disconnectedState;
		    case 8:
		    case 14:
		            controller.postAction(new ActionFinishServiceRunnable(controller, 1), 0);
		            return controller.disconnectedState;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}
}
