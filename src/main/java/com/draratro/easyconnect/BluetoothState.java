/*
 * Base of the machine's states. Each keeps the shared BtStateMachine, and handleEvent returns null
 * so subclasses fall back to it for unhandled commands and no transition follows. onEnter and
 * onExit do nothing here.
 */
package com.draratro.easyconnect;

import android.os.Handler;

/**
 * 状態用のクラス
 */
public class BluetoothState {

    final BtStateMachine controller;

    public BluetoothState(BtStateMachine btStateMachine) {
        this.controller = btStateMachine;
    }

    /**
     * 遷移できなければnullを返す
     * @param handler
     * @param cmd
     * @return 遷移先のState
     */
    BluetoothState handleEvent(Handler handler, int cmd) {
        return null;
    }

    /**
     * 自身のStateに着任したときに呼び出される。
     */
    void onEnter() {
    }

    /**
     * 自身のStateから出て行くときに呼び出される。
     */
    void onExit() {
    }
}
