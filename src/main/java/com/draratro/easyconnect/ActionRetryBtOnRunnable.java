package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class ActionRetryBtOnRunnable extends TrackedRunnable {
    final BtOnWaitState state;

    public ActionRetryBtOnRunnable(BtOnWaitState btOnWaitState) {
        super(btOnWaitState.controller);
        this.state = btOnWaitState;
    }

    /**
     * BtOnWaitState posts this after 2000 ms. It leaves the pending set, then asks the service to
     * retry turning Bluetooth on.
     */
    @Override
    public void run() {
        Logger.debug("BTC_SERVICE","run ActionRetryBtOnRunnable");
        
        super.run(); // Remove pending
        this.state.controller.service.enableBluetooth();
    }
}
