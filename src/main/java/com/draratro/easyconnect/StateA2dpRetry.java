package com.draratro.easyconnect;

import android.os.Handler;

/**
 * Event 10 leads to event 24 after 5 s. Events 8, 14, 23 and 24 each finish with mode 1.
 */
public class StateA2dpRetry extends BluetoothState {
	final BtStateMachine controller;

	public StateA2dpRetry(BtStateMachine ctl) {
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
				controller.postAction(new ActionA2dpRetryRunnable(this, controller), 5000);
		        break;
			case 23:
			case 24:
		            controller.postAction(new ActionFinishServiceRunnable(controller, 1), 0);
		            return controller.pairSelState;
		    case 8:
		    case 14:
		            controller.postAction(new ActionFinishServiceRunnable(controller, 1), 0);
		            return controller.pairSelState;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}
}
