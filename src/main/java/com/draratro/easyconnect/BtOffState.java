package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class BtOffState extends BluetoothState {
    final BtStateMachine service;

    public BtOffState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.service = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Command 14 sets state 5 and asks again to turn Bluetooth on after 2000 ms.
        case 14:
            this.service.setState(5);
            this.service.postAction(new ActionRetryBtOnRunnable(this), 2000);
            Logger.info("BTC_SERVICE","BT OFF... Retrying...");
            return this.service.pairingWaitState;
        case 13:
            // Command 13 with Bluetooth still off stops with code 5. When Bluetooth is on, it
            // falls through to the command 6 handling.
            if (this.service.service.isBluetoothEnabled() == false) {
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 5), 0);
                return this.service.stopState;
            }
        case 6:
            // A connected device marks the connection as pending and hands the command to the HSP
            // wait state.
            if (this.service.service.isDeviceSelectionNeeded()) {
                this.service.connectPending = true;
                return this.service.hspWaitState.handleEvent(handler, cmd);
            } else if (this.service.service.hasSelectedDevice()) {
                // A linked device past the retry limit finishes with code 9. Otherwise set state 1
                // and pair, with a 500 ms delay on reconnect.
                if (this.service.service.isKillRequested()) {
                    /**
                     * リトライ数オーバ≫Disabled(Error)状態へ推移
                     */
                    this.service.postAction(new ActionFinishServiceRunnable(this.service, 9), 0);
                    return this.service.disabledState;
                }
                this.service.setState(1);
                if (this.service.service.needsConnectDelay() == true) {
                    /**
                     * 再接続時
                     */
                    this.service.postAction(new ActionPairSelDeviceRunnable(this.service), 500);
                    return this.service.connectRetryState;
                } else {
                    this.service.postAction(new ActionPairSelDeviceRunnable(this.service), 0);
                    return this.service.connectRetryState;
                }
            } else {
                // With no linked device, finish with code 7.
                this.service.postAction(new ActionFinishServiceRunnable(this.service, 7), 0);
                return this.service.disconnectingState;
            }
        default:
            return super.handleEvent(handler, cmd);
        }
    }

    @Override
    void onEnter() {
        this.service.service.sendEvent(11, this.service.service.targetDevice);

        // Entering announces event 11, then starts turning Bluetooth on.
        this.service.service.startBluetoothOn();
        super.onEnter();
    }
};
