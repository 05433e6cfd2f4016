package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class ConnectRetryState extends BluetoothState {
    final BtStateMachine service;

    public ConnectRetryState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Commands 8 and 14 end the retry. The service finishes with code 5 and the machine moves
        // to the stop state.
        case 8:
        case 14:
            this.service.postAction(new ActionFinishServiceRunnable(this.service, 5), 0);
            return this.service.stopState;
        case 10:
            // The retry goes on only while in state 3. A retried A2DP connect waits 1000 ms, and
            // the null return keeps this state.
            if (this.service.isState(3) == false) {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 5), 0);
                return this.service.stopState;
            }
            this.service.postAction(new ActionConnectA2dpRunnable(this.service), 1000);
            Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
            break;
        case 12:
        case 16:
            // In state 3 with A2DP still down, retry after 1000 ms. Otherwise the finish code
            // shows what connected: both 0, HSP only 11, A2DP only 10, neither 5.
            if ((this.service.isState(3) == true)&&(this.service.service.isA2dpConnected() == false)) {
                this.service.postAction(new ActionConnectA2dpRunnable(this.service), 1000);
                Logger.debug("BTC_SERVICE", "[TEST LOG] Retry");
            } else if ((this.service.service.isHspConnected())&&(this.service.service.isA2dpConnected())) {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 0), 0);
                return this.service.idleState;
            } else if (this.service.service.isHspConnected()) {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 11), 0);
                return this.service.disconnectWaitState;
            } else if (this.service.service.isA2dpConnected()) {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 10), 0);
                return this.service.a2dpWaitState;
            } else {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 5), 0);
                return this.service.stopState;
            }
            break;
        case 20:
            // The disconnect is posted before the reconnect, both with no delay. The command then
            // also goes to the base handling.
            this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
            this.service.postAction(new ActionConnectA2dpRunnable(this.service), 0);
            // falls through to the default handling
        default:
            return super.handleEvent(handler, cmd);
        }
        return null;
    }

    @Override
    void onEnter() {
        // Entering announces event 6 and marks the target as RETRY.
        this.service.service.sendEvent(6, this.service.service.targetDevice);

        this.service.service.updateConnectState(BluetoothConnectService.ConnectState.RETRY, this.service.service.targetAddress);
        super.onEnter();
    }
};
