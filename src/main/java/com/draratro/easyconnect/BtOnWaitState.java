/*
 * State in which the machine waits for Bluetooth to come on before connecting to the target.
 * Entering it sends event 11 and asks for the turn-on. Command 14 keeps waiting and retries.
 * Commands 13 and 6 choose the next step from the adapter state, the target's bond and whether a
 * device was selected. Each branch posts one runnable through controller.postAction and returns
 * the state to switch to.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import com.draratro.easyconnect.util.Logger;

public class BtOnWaitState extends BluetoothState {
    final BtStateMachine controller;

    public BtOnWaitState(BtStateMachine btStateMachine) {
        super(btStateMachine);
        this.controller = btStateMachine;
    }

    @Override
    BluetoothState handleEvent(Handler handler, int cmd) {
        if (handler == null) {
            return null;
        }

        switch (cmd) {
        // Command 14 sets state 5 and asks again to turn Bluetooth on after 2000 ms.
        case 14:
            // State 5 marks the retry wait, and returning this same state lets the retry's outcome
            // arrive here again.
            this.controller.setState(5);
            this.controller.postAction(new ActionRetryBtOnRunnable(this), 2000);
            Logger.info("BTC_SERVICE","BT OFF... Retrying...");
            return this.controller.btOnWaitState;
        case 13:
            // Command 13 with Bluetooth still off stops with code 5. When Bluetooth is on, it
            // falls through to the command 6 handling.
            if (this.controller.service.isBluetoothEnabled() == false) {
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 5), 0);
                return this.controller.connectFailedState;
            }
        case 6:
            // A bonded target marks the connection as pending and hands the command to the device
            // selection state.
            if (this.controller.service.isTargetBonded()) {
                // connectPending stays set for later states; StateA2dpConnect reads it on event
                // 19.
                this.controller.connectPending = true;
                // The same handler and command are forwarded, and whatever deviceSelectionState
                // returns becomes the result here.
                return this.controller.deviceSelectionState.handleEvent(handler, cmd);
            } else if (this.controller.service.hasSelectedDevice()) {
                // A target that needs the bond confirmed first finishes with code 9. Otherwise set
                // state 1 and pair, with a 500 ms delay on reconnect.
                if (this.controller.service.isBondConfirmNeeded()) {
                    /**
                     * リトライ数オーバ≫Disabled(Error)状態へ推移
                     */
                    this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 9), 0);
                    return this.controller.disabledState;
                }
                // Phase 1 is the value PairingWaitState checks before retrying the pairing on
                // events 7 and 8.
                this.controller.setState(1);
                if (this.controller.service.needsConnectDelay() == true) {
                    /**
                     * 再接続時
                     */
                    this.controller.postAction(new ActionPairSelDeviceRunnable(this.controller), 500);
                    return this.controller.pairingWaitState;
                } else {
                    this.controller.postAction(new ActionPairSelDeviceRunnable(this.controller), 0);
                    return this.controller.pairingWaitState;
                }
            } else {
                // With no linked device, finish with code 7.
                this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 7), 0);
                return this.controller.noDeviceState;
            }
        default:
            // Commands other than 6, 13 and 14 get only the base handling.
            return super.handleEvent(handler, cmd);
        }
    }

    @Override
    void onEnter() {
        this.controller.service.sendEvent(11, this.controller.service.targetDevice);

        // Entering announces event 11, then starts turning Bluetooth on.
        this.controller.service.startBluetoothOn();
        // The base entry work runs only after the turn-on request has been made.
        super.onEnter();
    }
};
