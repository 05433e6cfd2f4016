/*
 * First state after InitialState queues the create action. Commands 2 and 3 only record that HFP
 * or A2DP is ready and stay here. Command 1 moves on: straight through btOnCheckState when both
 * are ready, or to profileReadyState to wait for the rest. Command 17 turns Bluetooth off, or
 * finishes with code 12 if it is already off.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class ProfileWaitState extends BluetoothState {
    final BtStateMachine controller;

    public ProfileWaitState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        case 1:
            if ((this.controller.service.hfpReady) && (this.controller.service.a2dpReady)) {
                this.controller.service.onProfilesReady();
                // The same command is passed to btOnCheckState, and its result is returned as the
                // next state.
                return this.controller.btOnCheckState.handleEvent(handler, cmd);
            }
            return this.controller.profileReadyState;

        case 2:
            this.controller.service.hfpReady = true;
            break;
        case 3:
            this.controller.service.a2dpReady = true;
            break;
        case 17:
            if (this.controller.service.isBluetoothEnabled()) {
                this.controller.postAction(new ActionBtOffRunnable(this.controller), 0);
                return this.controller.btOffWaitState;
            }
            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 12), 0);
            return this.controller.btTurnedOffState;

        default:
            return super.handleEvent(handler, cmd);
        }
        return super.handleEvent(handler, cmd);
    }
};
