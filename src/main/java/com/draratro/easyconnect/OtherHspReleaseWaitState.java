/*
 * State that waits for another device's HSP link to be released, then starts the target's profile
 * connects. Event 21 chooses between dropping a foreign A2DP link, connecting HSP in phase 2 and
 * connecting A2DP in phase 3. Events 8 and 14 abort with code 5.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class OtherHspReleaseWaitState extends BluetoothState {
	final BtStateMachine controller;

	public OtherHspReleaseWaitState(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}
		switch (Event) {
			case 8:
			case 14:
				controller.postAction(new ActionFinishServiceRunnable(controller, 5), 0);
				return controller.connectFailedState;
			case 21:
				// If another device holds A2DP and ours does not, that link is dropped and the
				// machine waits in otherA2dpReleaseWaitState. This happens only when another HSP
				// is connected or A2DP is supported.
				if(!controller.service.isA2dpConnected() && controller.service.isOtherA2dpConnected()){
					if(controller.service.isOtherHspConnected()){
						controller.postAction(new ActionDisconnectConnectedA2dpRunnable(controller), 0);
						return controller.otherA2dpReleaseWaitState;
					}
					if(controller.service.isA2dpSupported()){
						controller.postAction(new ActionDisconnectConnectedA2dpRunnable(controller), 0);
						return controller.otherA2dpReleaseWaitState;
					}
				}
				// Otherwise HSP is connected first when supported, and A2DP directly when not.
				if(controller.service.isHspSupported()){
		            controller.setState(2);
					if(controller.service.needsConnectDelay()){
			            controller.postAction(new ActionConnectHspRunnable(controller), 500);
			        } else {
			        	controller.postAction(new ActionConnectHspRunnable(controller), 0);
			        }
					return controller.hspConnectState;
		        }
		        // Phase 3 lets StateA2dpConnect retry on event 10, and needsConnectDelay adds 500
		        // ms before the connect.
		        controller.setState(3);
				if(controller.service.needsConnectDelay()){
			            controller.postAction(new ActionConnectA2dpRunnable(controller), 500);
			    } else {
			        	controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
			    }
		            return controller.a2dpConnectState;
			default:
				break;
		}

		// Every event other than 8, 14 and 21 goes to the base handling.
		return super.handleEvent(target, Event);
	}
}
