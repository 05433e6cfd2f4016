package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class DeviceSelectionState extends BluetoothState {
    final BtStateMachine service;

    public DeviceSelectionState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Each of these commands re-checks the target's supported and connected profiles and picks
        // the next step.
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 13:

            // Command 7 also sends status 8 for the target device before the check.
            if (cmd == 7) {
                this.service.postAction(new ActionNotifyStatusRunnable(this.service, 8, this.service.service.targetAddress), 0);
            }

            /**
             * 端末種別確認
             */
            if ((this.service.service.isHspSupported()) && (this.service.service.isA2dpSupported())) {
                // For a device with both profiles and HSP up: finish with code 0 if A2DP is up
                // too. Otherwise free another device's A2DP first, or connect A2DP.
                if (this.service.service.isHspConnected()) {
                    if (this.service.service.isA2dpConnected()) {
                        this.service.postAction(new ActionFinishServiceRunnable(this.service, 0), 0);
                        return this.service.idleState;
                    } else if (this.service.service.isOtherA2dpConnected()) {
                        this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                        return this.service.hspConnectedState;
                    } else {
                        // With a connect pending, an A2DP connect already in progress is not
                        // started again. Otherwise any A2DP to disconnect is dropped first. On
                        // reconnect the connect waits 500 ms.
                        boolean execConnect = true;
                        if (this.service.connectPending) {
                            if (this.service.service.isA2dpConnecting()) {
                                execConnect = false;
                            } else {
                                if (this.service.service.hasA2dpToDisconnect()) {
                                    this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                                }
                            }
                        }
                        if (execConnect) {
                            this.service.setState(3);
                            if (this.service.service.needsConnectDelay() == true) {
                                this.service.postAction(new ActionConnectA2dpRunnable(this.service), 500);
                            } else {
                                this.service.postAction(new ActionConnectA2dpRunnable(this.service), 0);
                            }
                        }
                        // The ACL connect state is entered even when no new connect was posted.
                        return this.service.aclConnectState;
                    }
                } else if (this.service.service.isOtherHspConnected()) {
                    // HSP is down but held by another device, so that link is disconnected first.
                    this.service.postAction(new ActionDisconnectConnectedHspRunnable(this.service), 0);
                    return this.service.audioConnectedState;
                } else if (!this.service.service.isA2dpConnected() && this.service.service.isOtherA2dpConnected()) {
                    // Another device's A2DP is freed first, unless this target's A2DP is already
                    // up.
                    this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                    return this.service.hspConnectedState;
                } else {
                    // For a device with both profiles, HSP connects first. It follows the same
                    // pending and 500 ms reconnect rules as the A2DP connect.
                    boolean execConnect = true;
                    if (this.service.connectPending) {
                        if (this.service.service.isHspConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.service.service.hasHspToDisconnect()) {
                                this.service.postAction(new ActionDisconnectConnectedHspRunnable(this.service), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        this.service.setState(2);
                        if (this.service.service.needsConnectDelay() == true) {
                            this.service.postAction(new ActionConnectHspRunnable(this.service), 500);
                        } else {
                            this.service.postAction(new ActionConnectHspRunnable(this.service), 0);
                        }
                    }
                    return this.service.hspConnectState;
                }
            } else if (this.service.service.isA2dpSupported()) {
                /**
                 * A2DPのみ対応機器
                 */

                if (this.service.service.isExclusiveConnection() && this.service.service.isOtherHspConnected()) {
                    // In exclusive mode, an HSP held by another device is released before any A2DP
                    // step.
                    this.service.postAction(new ActionDisconnectConnectedHspRunnable(this.service), 0);
                    return this.service.audioConnectedState;
                }
                // For an A2DP-only device: finish with code 0 if connected. Otherwise free another
                // device's A2DP, or else connect.
                if (this.service.service.isA2dpConnected()) {
                    this.service.postAction(new ActionFinishServiceRunnable(this.service, 0), 0);
                    return this.service.idleState;
                } else if (this.service.service.isOtherA2dpConnected()) {
                    this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                    return this.service.hspConnectedState;
                } else {
                    boolean execConnect = true;
                    if (this.service.connectPending) {
                        if (this.service.service.isA2dpConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.service.service.hasA2dpToDisconnect()) {
                                this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        this.service.setState(3);
                        if (this.service.service.needsConnectDelay() == true) {
                            this.service.postAction(new ActionConnectA2dpRunnable(this.service), 500);
                        } else {
                            this.service.postAction(new ActionConnectA2dpRunnable(this.service), 0);
                        }
                    }
                    return this.service.aclConnectState;
                }
            } else if (this.service.service.isHspSupported()) {
                // For an HSP-only device that is connected, finish with code 0, unless exclusive
                // mode first frees another device's A2DP.
                if (this.service.service.isHspConnected()) {
                    if (this.service.service.isExclusiveConnection() && this.service.service.isOtherA2dpConnected()) {
                        this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                        return this.service.hspConnectedState;
                    } else {
                        this.service.postAction(new ActionFinishServiceRunnable(this.service, 0), 0);
                        return this.service.idleState;
                    }
                } else if (this.service.service.isOtherHspConnected()) {
                    this.service.postAction(new ActionDisconnectConnectedHspRunnable(this.service), 0);
                    return this.service.audioConnectedState;
                } else if (this.service.service.isExclusiveConnection() && this.service.service.isOtherA2dpConnected()) {
                    this.service.postAction(new ActionDisconnectConnectedA2dpRunnable(this.service), 0);
                    return this.service.hspConnectedState;
                } else {
                    boolean execConnect = true;
                    if (this.service.connectPending) {
                        if (this.service.service.isHspConnecting()) {
                            execConnect = false;
                        } else {
                            if (this.service.service.hasHspToDisconnect()) {
                                this.service.postAction(new ActionDisconnectConnectedHspRunnable(this.service), 0);
                            }
                        }
                    }
                    if (execConnect) {
                        this.service.setState(2);
                        if (this.service.service.needsConnectDelay() == true) {
                            this.service.postAction(new ActionConnectHspRunnable(this.service), 500);
                        } else {
                            this.service.postAction(new ActionConnectHspRunnable(this.service), 0);
                        }
                    }
                    return this.service.hspConnectState;
                }
            } else {
                // No supported profile: command 13 finishes with code 2. Other commands set state
                // 4 and wait in the HSP wait state.
                if (cmd == 13) {
                    this.service.postAction(new ActionFinishServiceRunnable(this.service, 2), 0);
                    return this.service.connectingHspState;
                }
                this.service.setState(4);

                Logger.info("BTC_SERVICE", "Unsupport device. Retrying...");
                return this.service.hspWaitState;
            }

        // Every branch above returns, so command 17 is never reached by fall-through.
        case 17:
            // With Bluetooth already off, command 17 falls to the base handling.
            if (this.service.service.isBluetoothEnabled()) {
                this.service.postAction(new ActionBtOffRunnable(this.service), 0);
                return this.service.connectedHspState;
            }
        default:
            return super.handleEvent(handler, cmd);
        }
    }
};
