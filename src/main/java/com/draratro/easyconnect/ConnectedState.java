/*
 * Success state returned once finish code 0 has been posted, from the A2DP connect phase or the
 * A2DP release wait.
 */
package com.draratro.easyconnect;

import android.os.Handler;

/**
 * Adds no handling of its own. Every event goes to the base handler.
 */
public class ConnectedState extends BluetoothState {
	final BtStateMachine controller;

	public ConnectedState(BtStateMachine ctl) {
		super(ctl);
		this.controller = ctl;
	}

	BluetoothState handleEvent(Handler target, int Event){
		if(target == null){
			return null;
		}

		return super.handleEvent(target, Event);
	}
}
