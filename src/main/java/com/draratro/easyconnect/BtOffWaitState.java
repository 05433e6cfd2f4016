/*
 * State in which the machine waits for Bluetooth to finish turning off. Entering it sends event
 * 12. Commands 6 and 14 end the wait, and the rest go to the shared handling.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class BtOffWaitState extends BluetoothState {
    final BtStateMachine controller;

    public BtOffWaitState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Commands 6 and 14 finish the service with code 12 and move to the turned-off state.
        case 6:
        case 14:
            // The finish action is posted with no delay, and the turned-off state is returned as
            // the next state.
            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 12), 0);
            return this.controller.btTurnedOffState;
        default:
            return super.handleEvent(handler, cmd);
        }
    }

    @Override
    void onEnter() {
        // Entering announces event 12 for the target device before the base entry work.
        this.controller.service.sendEvent(12, this.controller.service.targetDevice);
        super.onEnter();
    }
};
