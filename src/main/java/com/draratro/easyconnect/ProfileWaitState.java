package com.draratro.easyconnect;

import android.os.Handler;

public class ProfileWaitState extends BluetoothState {
    final BtStateMachine service;

    public ProfileWaitState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        case 1:
            // Command 1 moves on only when both profiles are ready. Otherwise it stays in this
            // state.
            if ((this.service.service.hfpReady) && (this.service.service.a2dpReady)) {
                this.service.service.onProfilesReady();
                return this.service.btOnCheckState.handleEvent(handler, cmd);
            }
            return this.service.btOffState;

        // Commands 2 and 3 only record readiness. The transition waits for command 1.
        case 2:
            this.service.service.hfpReady = true;
            break;
        case 3:
            this.service.service.a2dpReady = true;
            break;
        case 17:
            // Command 17 with Bluetooth on turns it off and waits. When Bluetooth is already off,
            // finish with code 12.
            if (this.service.service.isBluetoothEnabled()) {
                this.service.postAction(new ActionBtOffRunnable(this.service), 0);
                return this.service.connectedHspState;
            }
            this.service.postAction(new ActionFinishServiceRunnable(this.service, 12), 0);
            return this.service.finishState;

        default:
            return super.handleEvent(handler, cmd);
        }
        return super.handleEvent(handler, cmd);
    }
};
