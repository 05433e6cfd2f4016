package com.draratro.easyconnect;

import android.os.Handler;

public class ProfileReadyState extends BluetoothState {
    final BtStateMachine service;

    public ProfileReadyState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        case 2:
            /**
             * HFP準備完了イベント
             */
            this.service.service.hfpReady = true;
            // Whichever of HFP and A2DP becomes ready second calls onProfilesReady and hands the
            // same command to the BT-on check state.
            if (this.service.service.a2dpReady) {
                this.service.service.onProfilesReady();
                return this.service.btOnCheckState.handleEvent(handler, cmd);
            }
            break;
        case 3:
            /**
             * A2DP準備完了イベント
             */
            this.service.service.a2dpReady = true;
            if (this.service.service.hfpReady) {
                this.service.service.onProfilesReady();
                return this.service.btOnCheckState.handleEvent(handler, cmd);
            }
            break;
        default:
            return super.handleEvent(handler, cmd);
        }
        // If the other profile is not ready yet, the base handling returns null, so the state
        // stays.
        return super.handleEvent(handler, cmd);
    }
};
