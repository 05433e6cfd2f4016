/*
 * Handles events while a profile connection is being retried. On entry it reports event 6 and the
 * RETRY connect state for the target. Each handled event either posts another A2DP connect attempt
 * one second later and stays, or posts a finish action with a result code and returns the state
 * that matches which profiles are up. Returning null keeps the machine here.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class ConnectRetryState extends BluetoothState {
    final BtStateMachine controller;

    public ConnectRetryState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Commands 8 and 14 end the retry. The service finishes with code 5 and the machine moves
        // to the connect-failed state.
        case 8:
        case 14:
            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 5), 0);
            return this.controller.connectFailedState;
        case 10:
            // Command 10 retries only while the controller state is 3, the value
            // DeviceSelectionState sets before an A2DP connect; otherwise the attempt ends as
            // failed.
            if (this.controller.isState(3) == false) {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 5), 0);
                return this.controller.connectFailedState;
            }
            this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 1000);
            Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
            break;
        case 12:
        case 16:
            // The checks run in order, so state 3 with A2DP down retries even when HSP is up.
            // Example: state 3, HSP up and A2DP down gives another A2DP attempt, not
            // a2dpDownState.
            if ((this.controller.isState(3) == true)&&(this.controller.service.isA2dpConnected() == false)) {
                this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 1000);
                Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
            } else if ((this.controller.service.isHspConnected())&&(this.controller.service.isA2dpConnected())) {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 0), 0);
                return this.controller.connectedState;
            } else if (this.controller.service.isHspConnected()) {
                // Only HSP is up, giving finish code 11 and a2dpDownState. The next branch is the
                // mirror case, with code 10 and hspDownState.
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 11), 0);
                return this.controller.a2dpDownState;
            } else if (this.controller.service.isA2dpConnected()) {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 10), 0);
                return this.controller.hspDownState;
            } else {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 5), 0);
                return this.controller.connectFailedState;
            }
            break;
        case 20:
            // Both actions use delay 0, and the disconnect of the other A2DP connection is posted
            // before the new connect.
            this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
            this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 0);
            // falls through to the default handling
        default:
            return super.handleEvent(handler, cmd);
        }
        return null;
    }

    @Override
    void onEnter() {
        this.controller.service.sendEvent(6, this.controller.service.targetDevice);

        this.controller.service.updateConnectState(BluetoothConnectService.ConnectState.RETRY, this.controller.service.targetAddress);
        super.onEnter();
    }
};
