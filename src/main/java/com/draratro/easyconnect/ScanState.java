package com.draratro.easyconnect;

import android.os.Handler;

public class ScanState extends BluetoothState {
    final BtStateMachine service;

    public ScanState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    /**
     * 遷移できなければnullを返す
     *
     * @param handler
     * @param cmd
     * @return 遷移先のState
     */
    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        case 1:
        case 2:
        case 3:
            // An HSP link on the target, then an A2DP link, is disconnected first and the device
            // state set to 2. With neither link, finish with code 1.
            if (this.service.service.isHspConnected()) {
                /**
                 * HSP接続されている場合
                 */
                this.service.service.updateDeviceState(2, this.service.service.targetAddress);
                this.service.postAction(new ActionDisconnectHspRunnable(this.service, true), 0);
                return this.service.aclDisconnectWaitState;

            } else if (this.service.service.isA2dpConnected()) {
                /**
                 * A2DP接続されている場合
                 */
                this.service.service.updateDeviceState(2, this.service.service.targetAddress);
                this.service.postAction(new ActionDisconnectA2dpRunnable(this.service, true), 0);
                return this.service.a2dpRetryState;

            } else {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 1), 0);
                return this.service.pairSelState;
            }
        case 17:
            // Command 17 with Bluetooth on turns it off. With Bluetooth already off, only the base
            // handling applies.
            if (this.service.service.isBluetoothEnabled()) {
                this.service.postAction(new ActionBtOffRunnable(this.service), 0);
                return this.service.connectedHspState;
            }
            return super.handleEvent(handler, cmd);
        case 8:
        // Commands 8 and 14 finish with code 1, the same as the no-link case, and go to device
        // selection.
        case 14:
            this.service.postAction(new ActionFinishServiceRunnable(this.service, 1), 0);
            return this.service.pairSelState;
        default:
            return super.handleEvent(handler, cmd);
        }
    }
};
