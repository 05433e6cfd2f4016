package com.draratro.easyconnect;

import android.os.Handler;

public class InitialState extends BluetoothState {
    final BtStateMachine service;

    public InitialState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Command 0 queues the create action and moves to the ACL wait state at once, without
        // waiting for the action to run.
        case 0:
            this.service.postAction(new ActionCreateRunnable(this), 0);
            return this.service.aclWaitState;
        default:
            return super.handleEvent(handler, cmd);
        }
    }

};
