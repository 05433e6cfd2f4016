/*
 * Handles events during the HSP connection step by posting actions to the machine's handler and
 * returning the next state, or null to stay here. Depending on the event it retries HSP, fails the
 * run, restarts HSP, or moves on to A2DP. When A2DP is unsupported or already connected, the run
 * finishes here instead of connecting A2DP. On entry it posts a status and connection-mode report.
 */
package com.draratro.easyconnect;

import android.os.Handler;

import com.draratro.easyconnect.util.Logger;

public class StateHspConnect extends BluetoothState {
	final BtStateMachine controller;

	public StateHspConnect(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event) {
		if(target == null){
			return null;
		}
		switch (Event) {
			case 9:
		        // While the numeric state is 2, the HSP connect is reposted after 1 s, and
		        // returning null keeps this state.
		        if(controller.isState(2)) {
		            controller.postAction(new ActionConnectHspRunnable(controller), 1000);
		            Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
		            return null;
		        }else{
					// With no A2DP to add, finish mode 4 ends the run in hspDownState; otherwise
					// an A2DP connect starts and the machine waits in connectRetryState.
					if(!controller.service.isA2dpSupported() || controller.service.isA2dpConnected()){
						controller.postAction(new ActionFinishServiceRunnable(controller, 4), 0);
						return controller.hspDownState;
					}
					controller.setState(3);
		            if(controller.service.needsConnectDelay()){
		                controller.postAction(new ActionConnectA2dpRunnable(controller), 500);
		            } else {
		                controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
		            }
		            return controller.connectRetryState;
		        }
			case 8:
			case 14:
				// Events 8 and 14 finish with mode 5 and move to connectFailedState.
				controller.postAction(new ActionFinishServiceRunnable(controller, 5), 0);
				return controller.connectFailedState;
			case 19:
				// Both tasks go on the same queue with no delay, so the disconnect runs before the
				// reconnect; the break then hands the event to the base handler.
				controller.postAction(new ActionDisconnectConnectedHspRunnable(controller), 0);
		            controller.postAction(new ActionConnectHspRunnable(controller), 0);
		        break;
			case 11:
			case 15:
				// The same A2DP check as event 9, but here success finishes with mode 0 and moves
				// to connectedState.
				if(!controller.service.isA2dpSupported() || controller.service.isA2dpConnected()){         
					controller.postAction(new ActionFinishServiceRunnable(controller, 0), 0);
				    return controller.connectedState;
		         }
				 boolean disconnectIssued = false;
				 if (controller.service.isOtherA2dpConnected()){
					 disconnectIssued = true;
					 controller.postAction(new ActionDisconnectConnectedA2dpRunnable(controller), 0);
				 }
				 // A2DP connect is skipped only while a pending connection is still in progress
				 boolean connectA2dp = true;
				 // Example: with connectPending true and isA2dpConnecting true, connectA2dp
				 // becomes false and no connect is posted; with connectPending true and no connect
				 // under way, a leftover A2DP link is dropped first and a connect follows.
				 if(!disconnectIssued){
					if(controller.connectPending){
						if(!controller.service.isA2dpConnecting()){
							if(controller.service.hasA2dpToDisconnect()){
								controller.postAction(new ActionDisconnectConnectedA2dpRunnable(controller), 0);
							}
						}else{
							connectA2dp = false;
						}
					}
				}
				if(connectA2dp){
					controller.setState(3);
				    if(controller.service.needsConnectDelay()){
				        controller.postAction(new ActionConnectA2dpRunnable(controller), 500);
				    } else {
				        controller.postAction(new ActionConnectA2dpRunnable(controller), 0);
				    }
				}
				// a2dpConnectState is entered whether or not a connect was posted.
				return controller.a2dpConnectState;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}

	/**
	 * The report is posted, not run inline, so it runs only after the current event's transition
	 * has finished on the handler thread.
	 */
	void onEnter() {
		controller.postAction(new ActionBtStateRunnable(this, controller), 0);
	    super.onEnter();
	}
}
