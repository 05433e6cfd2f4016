/*
 * Named HandlerThread that runs the state machine's Looper and logs once its loop returns, which
 * follows quit in BtStateMachine.shutdown.
 */
package com.draratro.easyconnect;

import android.os.HandlerThread;

import com.draratro.easyconnect.util.Logger;

class BtStateThread extends HandlerThread {
    final BtStateMachine controller;

    BtStateThread(BtStateMachine ctl, String name) {
        super(name);
        this.controller = ctl;
    }

    public void run(){
        super.run();
        Logger.info("BTC_SERVICE", "HandlerThread Exit");
    }
}
