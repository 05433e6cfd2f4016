/*
 * State that waits while another device's A2DP link is being dropped, entered from
 * OtherHspReleaseWaitState. Event 22 resumes the connect at the right profile phase. Events 8, 11,
 * 12 and 14 abort with code 5 into connectFailedState.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class OtherA2dpReleaseWaitState extends BluetoothState {
	final BtStateMachine controller;

	public OtherA2dpReleaseWaitState(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}
		switch (Event) {
			// Events 8, 11, 12 and 14 all finish with mode 5.
			case 8:
			case 11:
			case 12:
			case 14:
				controller.postAction(new ActionFinishServiceRunnable(controller, 5), 0);
				return controller.connectFailedState;
			case 22:
				// If HSP is done or unsupported, it finishes when A2DP is up. Otherwise it moves
				// to phase 3 and connects A2DP.
				if(!controller.service.isHspSupported() || controller.service.isHspConnected()){
					if(controller.service.isA2dpConnected()){
						// With both profiles already done, code 0 ends the run in connectedState
						// at once.
						controller.postAction(new ActionFinishServiceRunnable(controller, 0), 0);
						return controller.connectedState;
					}
					// Phase 3 is what StateA2dpConnect checks before retrying A2DP on event 10.
					// The 500 ms delay applies when needsConnectDelay holds.
					controller.setState(3);
					if(controller.service.needsConnectDelay()){
			            controller.postAction(new ActionConnectA2dpRunnable(controller), 500);
			        } else {
			        	controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
			        }
					return controller.a2dpConnectState;
		        }
		        // Otherwise HSP is connected first, in phase 2.
		        controller.setState(2);
				if(controller.service.needsConnectDelay()){
			            controller.postAction(new ActionConnectHspRunnable(controller), 500);
			    } else {
			        	controller.postAction(new ActionConnectHspRunnable(controller), 0);
			    }
		        return controller.hspConnectState;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}
}
