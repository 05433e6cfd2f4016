/*
 * Waits for the second profile to become ready. Commands 2 and 3 set the HFP and A2DP ready flags.
 * Once the other flag is set too, it calls onProfilesReady and hands the same command to
 * btOnCheckState, returning whatever state that gives.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class ProfileReadyState extends BluetoothState {
    final BtStateMachine controller;

    public ProfileReadyState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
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
            this.controller.service.hfpReady = true;
            if (this.controller.service.a2dpReady) {
                this.controller.service.onProfilesReady();
                return this.controller.btOnCheckState.handleEvent(handler, cmd);
            }
            // The other flag is still unset: break reaches the base call, which returns null, so
            // the machine keeps waiting here.
            break;
        case 3:
            /**
             * A2DP準備完了イベント
             */
            this.controller.service.a2dpReady = true;
            if (this.controller.service.hfpReady) {
                this.controller.service.onProfilesReady();
                return this.controller.btOnCheckState.handleEvent(handler, cmd);
            }
            break;
        default:
            return super.handleEvent(handler, cmd);
        }
        return super.handleEvent(handler, cmd);
    }
};
