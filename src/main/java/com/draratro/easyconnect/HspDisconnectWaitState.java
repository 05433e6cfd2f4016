/*
 * State that waits for the target's HSP link to drop, entered from TargetDisconnectState. It may
 * hand over to the A2DP disconnect wait, and otherwise ends in disconnectedState with finish code
 * 1.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class HspDisconnectWaitState extends BluetoothState {
	final BtStateMachine controller;

	public HspDisconnectWaitState(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}
		switch (Event) {
			case 9:
				// Event 9 with A2DP up disconnects it and moves to a2dpDisconnectWaitState. Otherwise
				// event 24 follows after 5 s.
				if(controller.service.isA2dpConnected()){
					controller.postAction(new ActionDisconnectA2dpRunnable(controller, false), 0);
			        return controller.a2dpDisconnectWaitState;
				}
				controller.postAction(new ActionHspDisconnectWaitRunnable(this, controller), 5000);
				// Event 9 breaks out of the switch, so the base handling also sees it.
				break;
			case 23:
			case 24:
		            // Events 23 and 24 both finish with mode 1 and move to disconnectedState.
		            controller.postAction(new ActionFinishServiceRunnable(controller, 1), 0);
		            return controller.disconnectedState;
			// Events 8 and 14 end exactly as 23 and 24 do.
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
