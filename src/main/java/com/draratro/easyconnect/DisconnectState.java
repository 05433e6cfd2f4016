package com.draratro.easyconnect;

import android.os.Handler;

public class DisconnectState extends BluetoothState {
    final BtStateMachine service;

    public DisconnectState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Commands 6 and 14 finish the service with code 12 and move to the finish state.
        case 6:
        case 14:
            this.service.postAction(new ActionFinishServiceRunnable(this.service, 12), 0);
            return this.service.finishState;
        default:
            return super.handleEvent(handler, cmd);
        }
    }

    @Override
    void onEnter() {
        // Entering announces event 12 for the target device before the base entry work.
        this.service.service.sendEvent(12, this.service.service.targetDevice);
        super.onEnter();
    }
};
