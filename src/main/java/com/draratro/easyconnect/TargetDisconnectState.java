/*
 * State that starts tearing down the target's links. Commands 1 to 3 disconnect HSP first, then
 * A2DP, each through its own wait state, or finish at once with code 1 when neither link is up.
 * Command 17 turns Bluetooth off through BtOffWaitState, and 8 and 14 finish with code 1.
 */
package com.draratro.easyconnect;

import android.os.Handler;

public class TargetDisconnectState extends BluetoothState {
    final BtStateMachine controller;

    public TargetDisconnectState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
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
            if (this.controller.service.isHspConnected()) {
                /**
                 * HSP接続されている場合
                 */
                this.controller.service.updateDeviceState(2, this.controller.service.targetAddress);
                // The device state is updated before the disconnect is queued.
                // HspDisconnectWaitState then chains the A2DP disconnect on event 9 if A2DP is
                // still up.
                this.controller.postAction(new ActionDisconnectHspRunnable(this.controller, true), 0);
                return this.controller.hspDisconnectWaitState;

            } else if (this.controller.service.isA2dpConnected()) {
                /**
                 * A2DP接続されている場合
                 */
                this.controller.service.updateDeviceState(2, this.controller.service.targetAddress);
                this.controller.postAction(new ActionDisconnectA2dpRunnable(this.controller, true), 0);
                // a2dpDisconnectWaitState is also where HspDisconnectWaitState hands over.
                return this.controller.a2dpDisconnectWaitState;

            } else {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 1), 0);
                return this.controller.disconnectedState;
            }
        case 17:
            // Command 17 with Bluetooth on turns it off. With Bluetooth already off, only the base
            // handling applies.
            if (this.controller.service.isBluetoothEnabled()) {
                // BtOffWaitState then finishes with code 12 on command 6 or 14.
                this.controller.postAction(new ActionBtOffRunnable(this.controller), 0);
                return this.controller.btOffWaitState;
            }
            return super.handleEvent(handler, cmd);
        case 8:
        // Commands 8 and 14 finish with code 1, the same as the no-link case, and go to the
        // disconnected state.
        case 14:
            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 1), 0);
            return this.controller.disconnectedState;
        default:
            // Commands other than 1, 2, 3, 8, 14 and 17 get only the base handling.
            return super.handleEvent(handler, cmd);
        }
    }
};
