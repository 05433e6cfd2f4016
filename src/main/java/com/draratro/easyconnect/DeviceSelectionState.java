/*
 * Decides, for commands 1, 2, 3, 6, 7 and 13, how to bring up the target device's profiles. It
 * branches on which of HSP and A2DP the target supports, then on what is already connected. A
 * fully connected target finishes with code 0 and goes to connectedState. A profile held by
 * another device is released first through a wait state. Otherwise a connect action is posted and
 * the matching connect state is returned. Command 17 turns Bluetooth off when it is on.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class DeviceSelectionState extends BluetoothState {
    final BtStateMachine controller;

    public DeviceSelectionState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    /**
     * Returns the next state. A null handler or an unhandled command returns null, so the machine
     * stays where it is.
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
        case 6:
        case 7:
        case 13:

            // Command 7 also posts a status notice with code 8 for the target address before the
            // usual profile checks.
            if (cmd == 7) {
                this.controller.postAction(new ActionNotifyStatusRunnable(this.controller, 8, this.controller.service.targetAddress), 0);
            }

            /**
             * 端末種別確認
             */
            if ((this.controller.service.isHspSupported()) && (this.controller.service.isA2dpSupported())) {
                // Both profiles are supported: HSP is connected first, and A2DP is only attempted
                // from here once HSP is up.
                if (this.controller.service.isHspConnected()) {
                    if (this.controller.service.isA2dpConnected()) {
                        this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 0), 0);
                        return this.controller.connectedState;
                    } else if (this.controller.service.isOtherA2dpConnected()) {
                        this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                        return this.controller.otherA2dpReleaseWaitState;
                    } else {
                        // With a connect already pending, no second attempt is posted while one is
                        // in progress. Otherwise any leftover connection reported by
                        // hasA2dpToDisconnect is dropped before the new connect is posted.
                        boolean execConnect = true;
                        if (this.controller.connectPending) {
                            if (this.controller.service.isA2dpConnecting()) {
                                execConnect = false;
                            } else {
                                if (this.controller.service.hasA2dpToDisconnect()) {
                                    this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                                }
                            }
                        }
                        if (execConnect) {
                            // State 3 marks an A2DP attempt. ConnectRetryState retries A2DP on
                            // commands 10, 12 and 16 only while this is set.
                            this.controller.setState(3);
                            // When the service asks for a connect delay, the action runs after 500
                            // ms instead of at once.
                            if (this.controller.service.needsConnectDelay() == true) {
                                this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 500);
                            } else {
                                this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 0);
                            }
                        }
                        // Returned even when no connect was posted, so the machine waits on the
                        // attempt already in progress.
                        return this.controller.a2dpConnectState;
                    }
                } else if (this.controller.service.isOtherHspConnected()) {
                    // Checked before any A2DP release, so a foreign HSP connection is handled
                    // first.
                    this.controller.postAction(new ActionDisconnectConnectedHspRunnable(this.controller), 0);
                    return this.controller.otherHspReleaseWaitState;
                } else if (!this.controller.service.isA2dpConnected() && this.controller.service.isOtherA2dpConnected()) {
                    // A foreign A2DP connection is released only while the target's own A2DP is
                    // down.
                    this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                    return this.controller.otherA2dpReleaseWaitState;
                } else {
                    // Same pending check as the A2DP path, applied to HSP: no new attempt while
                    // HSP is connecting, otherwise a leftover HSP connection is dropped first.
                    // State 2 then marks the HSP attempt.
                    boolean execConnect = true;
                    if (this.controller.connectPending) {
                        if (this.controller.service.isHspConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.controller.service.hasHspToDisconnect()) {
                                this.controller.postAction(new ActionDisconnectConnectedHspRunnable(this.controller), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        this.controller.setState(2);
                        if (this.controller.service.needsConnectDelay() == true) {
                            this.controller.postAction(new ActionConnectHspRunnable(this.controller), 500);
                        } else {
                            this.controller.postAction(new ActionConnectHspRunnable(this.controller), 0);
                        }
                    }
                    return this.controller.hspConnectState;
                }
            } else if (this.controller.service.isA2dpSupported()) {
                /**
                 * A2DPのみ対応機器
                 */

                if (this.controller.service.isExclusiveConnection() && this.controller.service.isOtherHspConnected()) {
                    // With an exclusive connection, another device's HSP is released even before
                    // checking whether the target's A2DP is already up.
                    this.controller.postAction(new ActionDisconnectConnectedHspRunnable(this.controller), 0);
                    return this.controller.otherHspReleaseWaitState;
                }
                // Example: target A2DP up and no exclusive conflict gives finish code 0 and
                // connectedState.
                if (this.controller.service.isA2dpConnected()) {
                    this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 0), 0);
                    return this.controller.connectedState;
                } else if (this.controller.service.isOtherA2dpConnected()) {
                    this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                    return this.controller.otherA2dpReleaseWaitState;
                } else {
                    boolean execConnect = true;
                    if (this.controller.connectPending) {
                        if (this.controller.service.isA2dpConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.controller.service.hasA2dpToDisconnect()) {
                                this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        this.controller.setState(3);
                        if (this.controller.service.needsConnectDelay() == true) {
                            this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 500);
                        } else {
                            this.controller.postAction(new ActionConnectA2dpRunnable(this.controller), 0);
                        }
                    }
                    return this.controller.a2dpConnectState;
                }
            } else if (this.controller.service.isHspSupported()) {
                if (this.controller.service.isHspConnected()) {
                    // An HSP-only target that is already up counts as connected, unless the
                    // connection is exclusive and another device holds A2DP, which is then
                    // released first.
                    if (this.controller.service.isExclusiveConnection() && this.controller.service.isOtherA2dpConnected()) {
                        this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                        return this.controller.otherA2dpReleaseWaitState;
                    } else {
                        this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 0), 0);
                        return this.controller.connectedState;
                    }
                } else if (this.controller.service.isOtherHspConnected()) {
                    this.controller.postAction(new ActionDisconnectConnectedHspRunnable(this.controller), 0);
                    return this.controller.otherHspReleaseWaitState;
                } else if (this.controller.service.isExclusiveConnection() && this.controller.service.isOtherA2dpConnected()) {
                    // Without exclusivity, a foreign A2DP connection is left alone here, since the
                    // target uses only HSP.
                    this.controller.postAction(new ActionDisconnectConnectedA2dpRunnable(this.controller), 0);
                    return this.controller.otherA2dpReleaseWaitState;
                } else {
                    boolean execConnect = true;
                    if (this.controller.connectPending) {
                        if (this.controller.service.isHspConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.controller.service.hasHspToDisconnect()) {
                                this.controller.postAction(new ActionDisconnectConnectedHspRunnable(this.controller), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        // Same pending rules as the dual-profile HSP path, with state 2 marking
                        // the HSP attempt.
                        this.controller.setState(2);
                        if (this.controller.service.needsConnectDelay() == true) {
                            this.controller.postAction(new ActionConnectHspRunnable(this.controller), 500);
                        } else {
                            this.controller.postAction(new ActionConnectHspRunnable(this.controller), 0);
                        }
                    }
                    return this.controller.hspConnectState;
                }
            } else {
                // No supported profile: command 13 finishes with code 2. Other commands set state
                // 4 and wait in this state.
                if (cmd == 13) {
                    // Command 13 ends the wait for an unsupported device with finish code 2 and
                    // setupFailedState. StateResetRunnable posts event 13 when it runs for state 4
                    // while the state is still 4.
                    this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 2), 0);
                    return this.controller.setupFailedState;
                }
                // Any other command marks state 4 and stays in this state, so a later command runs
                // the support checks again.
                this.controller.setState(4);

                Logger.info("BTC_SERVICE", "Unsupport device. Retrying...");
                return this.controller.deviceSelectionState;
            }

        case 17:
            // If Bluetooth is already off, control falls into default and null is returned,
            // leaving the state unchanged.
            if (this.controller.service.isBluetoothEnabled()) {
                this.controller.postAction(new ActionBtOffRunnable(this.controller), 0);
                return this.controller.btOffWaitState;
            }
        default:
            return super.handleEvent(handler, cmd);
        }
    }
};
