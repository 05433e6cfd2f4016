/*
 * State that keeps only the shared command handling. It adds no entry work and no case of its own.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class HspDownState extends BluetoothState {
    final BtStateMachine controller;

    public HspDownState(BtStateMachine btStateMachine) {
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
