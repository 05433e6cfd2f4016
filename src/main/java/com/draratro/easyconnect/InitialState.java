package com.draratro.easyconnect;

import android.os.Handler;

public class InitialState extends BluetoothState {
    final BtStateMachine controller;

    public InitialState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Command 0 queues the create action and moves to the profile wait state at once, without
        // waiting for the action to run.
        case 0:
            this.controller.postAction(new ActionCreateRunnable(this), 0);
            return this.controller.profileWaitState;
        default:
            return super.handleEvent(handler, cmd);
        }
    }

};
