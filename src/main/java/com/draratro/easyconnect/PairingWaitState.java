/*
 * State that waits while the selected device is being paired, entered from BtOnWaitState in phase
 * 1. Event 7 with a bonded target moves on through deviceSelectionState. Otherwise events 7 and 8
 * retry or fail, and 14 aborts the connect.
 */
package com.draratro.easyconnect;

import android.os.Handler;

import com.draratro.easyconnect.util.Logger;

/**
 * Waits on the pairing result. On entry it reports status 7 and sends event 11.
 */
public class PairingWaitState extends BluetoothState {
	final BtStateMachine controller;

	public PairingWaitState(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}
		switch (Event) {
			case 7:
		           if(controller.service.isTargetBonded()) {
		                // The same handler and event are forwarded, and the selection state's
		                // result is returned unchanged.
		                return controller.deviceSelectionState.handleEvent(target, Event);
		            } else {
		            	// If the target is not bonded, event 7 retries pairing after 1 s, but
		            	// only in phase 1. In any other phase the state is kept.
		            	if(controller.isState(1)){
		            		controller.postAction(new ActionPairSelDeviceRunnable(controller), 1000);
		            		Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
		            	}
		        		// break hands event 7 to the base handling rather than returning a state
		        		// here.
		        		break;
		            }	        
			// Event 8 retries in phase 1. In any other phase it finishes with mode 6.
			case 8:
		            if(controller.isState(1)){
		            	controller.postAction(new ActionPairSelDeviceRunnable(controller), 1000);
		            	Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
		            }else{
		            	controller.postAction(new ActionFinishServiceRunnable(controller, 6), 0);
		                return controller.setupFailedState;
		            }
				break;
			case 14:
				// Event 14 ends as a failed connect with code 5, as in the other connect states.
				controller.postAction(new ActionFinishServiceRunnable(controller, 5), 0);
				return controller.connectFailedState;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}

	void onEnter(){
		// Status 7 carries the address and event 11 the device, and the base entry work runs after
		// both.
		controller.service.notifyStatus(7, controller.service.targetAddress);
		controller.service.sendEvent(11, controller.service.targetDevice);
		super.onEnter();
	}
}
