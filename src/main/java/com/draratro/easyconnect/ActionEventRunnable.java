/*
 * Delivers one event id to the current state on the handler thread, and makes the transition when
 * that state returns a different next state.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionEventRunnable extends TrackedRunnable {
	final BtStateMachine controller;
	int eventId;

	public ActionEventRunnable(BtStateMachine ctl, int evt) {
		super(ctl);
		this.eventId = 0;
		this.controller = ctl;
		this.eventId = evt;
	}

	public void run() {
		super.run();
		if(controller.service.stateMachine != null){
		    // Holding this lock keeps the exit, swap and enter steps together for any other code
		    // that locks the same object.
		    synchronized (controller.service.stateMachine) {
		    	if(controller.currentState != null){
		    		Logger.debug("BTC_SERVICE", "event enter " + controller.currentState.getClass().getName() + " event:" + eventId);
		    		BluetoothState nextState = controller.currentState.handleEvent(controller.handler, eventId);
		    		if(nextState != null){
		    			// A null result or the same state leaves things as they are, so onExit,
		    			// onEnter and the timeout restart are all skipped.
		    			if(controller.currentState != nextState){
			    			controller.currentState.onExit();
				    		controller.currentState = nextState;
				    		controller.currentState.onEnter();
				    		controller.timeoutMonitor.startTimeout();
		    			}
		    		}
		    		Logger.debug("BTC_SERVICE", "event exit " + controller.currentState.getClass().getName() + " event:" + eventId);
		    	}
		    }
		}
	}
}
