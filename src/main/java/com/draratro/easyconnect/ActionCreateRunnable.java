/*
 * Runs the create step that InitialState queues on command 0. It first leaves the controller's
 * pending collection, then starts the sink through the service unless the service's request action
 * is the Bluetooth-off request.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionCreateRunnable extends TrackedRunnable {
    final InitialState state;

    public ActionCreateRunnable(InitialState initialState) {
        super(initialState.controller);
        this.state = initialState;
    }

    @Override
    public void run() {
        // Called first, so this runnable is no longer pending while the branch below runs.
        super.run();
        Logger.debug("BTC_SERVICE", "run ActionCreateRunnable");
        
        /**
         * サービス停止要求を確認する
         */
        if (this.state.controller.service.requestAction.equals("com.draratro.easyconnect.BluetoothConnectService.ACTION_REQ_BT_OFF")) {
            Logger.debug("BTC_SERVICE", "ActionCreateRunnable BTOFF");
        }
        else {
           Logger.debug("BTC_SERVICE", "ActionCreateRunnable SINK");
           this.state.controller.service.startSink();
       }
    }
};
