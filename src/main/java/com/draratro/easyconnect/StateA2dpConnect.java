/*
 * Handles the events that arrive while the target's A2DP link is being set up. Events 12 and 16
 * end in connectedState with code 0, and 8 and 14 end in connectFailedState with code 5. Event 10
 * either retries or ends in a2dpDownState. Events 19, 20 and 22 queue link work and stay here,
 * using connectPending from BtOnWaitState and phase 3 from the release-wait states.
 */
package com.draratro.easyconnect;

import android.os.Handler;

import com.draratro.easyconnect.util.Logger;

/**
 * A2DP connect phase. On entry it reports status 6 and the carkit connection mode.
 */
public class StateA2dpConnect extends BluetoothState {
	final BtStateMachine controller;

	public StateA2dpConnect(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event) {
		if(target == null){
			return null;
		} 
		switch (Event) {
			case 19:
				// Event 19 drops another HSP link only while a connect is pending and isHspSupported
				// is false.
				if (controller.connectPending && controller.service.isOtherHspConnected() && !controller.service.isHspSupported()){
					controller.postAction(new ActionDisconnectConnectedHspRunnable(controller), 0);
				}
				// Like 20 and 22, event 19 breaks out of the switch, so the base handling sees it
				// as well.
				break;
			case 10:
		        // Event 10 in phase 3 retries A2DP after 1 s. Returning null keeps this state.
		        if(controller.isState(3)) {
		        	controller.postAction(new ActionConnectA2dpRunnable(controller), 1000);
		        	Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
		        	return null;
		        }else{
					// With HSP connected, mode 11 is queued ahead of mode 3. Both finishing
					// runnables then run in that order.
					if (controller.service.isHspSupported() && controller.service.isHspConnected()){
						controller.postAction(new ActionFinishServiceRunnable(controller, 11), 0);
					}
		        	controller.postAction(new ActionFinishServiceRunnable(controller, 3), 0);
		            // Example: in phase 2 with HSP up, codes 11 and 3 are queued; with HSP down,
		            // only 3.
		            return controller.a2dpDownState;
		        }
			case 12:
			case 16:
		            controller.postAction(new ActionFinishServiceRunnable(controller, 0), 0);
		            return controller.connectedState;
			case 8:
			case 14:	            
				controller.postAction(new ActionFinishServiceRunnable(controller, 5), 0);
				return controller.connectFailedState;
		    case 22:
				// Event 22 connects only when A2DP is neither connected nor connecting. This keeps
				// repeats from queuing duplicate connects.
				if(!controller.service.isA2dpConnected() && !controller.service.isA2dpConnecting()){
					controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
				}
				break;
			case 20:
		            // Disconnect is queued before connect, and the single thread runs them in that
		            // order.
		            controller.postAction(new ActionDisconnectConnectedA2dpRunnable(controller), 0);
		            controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
				break;
			default:
				break;
		}

		// Every event that only breaks here still reaches the base handling.
		return super.handleEvent(target, Event);
	}

	void onEnter() {
		controller.service.notifyStatus(6, controller.service.targetAddress);
		// Status 6 carries the address, and the connection mode goes with the device object.
		controller.service.reportConnectionMode(BluetoothConnectService.CarkitConnection.mode, controller.service.targetDevice);
		super.onEnter();
	}
}
