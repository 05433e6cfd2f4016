/*
 * Final state of the disconnect path, returned after finish code 1 from TargetDisconnectState or
 * HspDisconnectWaitState. It defines no command of its own.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class DisconnectedState extends BluetoothState {
    final BtStateMachine controller;

    public DisconnectedState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    /**
     * A null handler means no transition. Every command goes to the base handling, which returns
     * null.
     */
    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        default:
            return super.handleEvent(handler, cmd);
        }
    }
};
