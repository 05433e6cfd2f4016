package com.draratro.easyconnect;

import android.os.Handler;

public class StateAclDisconnectWait extends BluetoothState {
	final BtStateMachine controller;

	public StateAclDisconnectWait(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}
		switch (Event) {
			case 9:
				// Event 9 with A2DP up disconnects it and moves to a2dpRetryState. Otherwise event
				// 24 follows after 5 s.
				if(controller.service.isA2dpConnected()){
					controller.postAction(new ActionDisconnectA2dpRunnable(controller, false), 0);
			        return controller.a2dpRetryState;
				}
				controller.postAction(new ActionAclRetryRunnable(this, controller), 5000);
				break;
			case 23:
			case 24:
		            // Events 23 and 24 both finish with mode 1 and move to pairSelState.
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
