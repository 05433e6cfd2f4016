package com.draratro.easyconnect;

import android.os.Handler;

public class StateBtOnCheck extends BluetoothState {
	final BtStateMachine controller;

	public StateBtOnCheck(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	/**
	 * For events 1 to 3 the checks run in this order: Bluetooth off, an existing HSP or A2DP link,
	 * a bonded target, no target, bond confirmation needed. Pairing starts only if none apply.
	 */
	BluetoothState handleEvent(Handler target, int Event) {
		if(target == null){
			return null;
		} 
		switch (Event) {
			case 1:
			case 2:
			case 3:
		        if(!controller.service.isBluetoothEnabled()) {
	                // Bluetooth is enabled after 1 s while the machine waits in btOnWaitState.
	                controller.postAction(new ActionBtOnRunnable(this), 1000);
	                return controller.btOnWaitState;
	            }
		        if(controller.service.isHspConnected() || controller.service.isA2dpConnected()) {
	                // The other state handles the same event, and whatever it returns becomes the
	                // next state.
	                return controller.targetDisconnectState.handleEvent(target, Event);
	            }
		        if(controller.service.isTargetBonded()) {
	                return controller.deviceSelectionState.handleEvent(target, Event);
	            }
		        if(!controller.service.hasSelectedDevice()){
		              controller.postAction(new ActionFinishServiceRunnable(controller, 7), 0);
		              return controller.noDeviceState;
		        }
		        if(controller.service.isBondConfirmNeeded()){
		            controller.postAction(new ActionFinishServiceRunnable(controller, 9), 0);
		            return controller.disabledState;
		        }
		        controller.setState(1);
	            // needsConnectDelay holds pairing back by 500 ms.
	            if(controller.service.needsConnectDelay()){
	                controller.postAction(new ActionPairSelDeviceRunnable(controller), 500);
	            } else {
	                controller.postAction(new ActionPairSelDeviceRunnable(controller), 0);
	            }
	            return controller.pairingWaitState;
			case 17:
		        // Event 17 turns Bluetooth off only when it is on. Otherwise the base handler gets
		        // the event.
		        if(controller.service.isBluetoothEnabled()){
		            controller.postAction(new ActionBtOffRunnable(controller), 0);
		            return controller.btOffWaitState;
		        }
				break;
			default:
				break;
		}

		return super.handleEvent(target, Event);
	}
}
