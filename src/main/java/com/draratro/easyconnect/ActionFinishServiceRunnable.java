/*
 * Ends a connection attempt by turning a finish mode into a status notification and a result code
 * for the target device, then removing the processing sticky broadcast and cleaning up the
 * service. Mode 9 instead sends result 5 and stops the service without cleanup. Mode 12 cancels
 * the main notification and notifies event 7, with no status and no result. An unknown mode does
 * nothing.
 */
package com.draratro.easyconnect;

import android.content.Intent;

import com.draratro.easyconnect.util.Logger;

public class ActionFinishServiceRunnable extends TrackedRunnable {
        final BtStateMachine controller;
        /**
         * Fixed by the posting state; StateBtOnCheck uses 7 and 9, and StateHspConnect uses 0, 4
         * and 5.
         */
        private int finishMode;

        public ActionFinishServiceRunnable(BtStateMachine ctl, int mode) {
            super(ctl);
            this.controller = ctl;
            this.finishMode = mode;
        }

        public void run() {
            super.run();
            Logger.debug("BTC_SERVICE", "run ActionFinishServiceRunnable");
            // Modes 0, 10 and 11 give the same pair: status 2 with result 0.
            if (this.finishMode == 0) {
                controller.service.notifyStatus(2, controller.service.targetAddress);
                controller.service.sendResult(0, controller.service.targetDevice);
            } else if (this.finishMode == 1) {
                controller.service.notifyStatus(3, controller.service.targetAddress);
                controller.service.sendResult(3, controller.service.targetDevice);
            } else if (this.finishMode == 2) {
                // Modes 2 through 5 all give status 4 with result 1, modes 6 and 7 give status 9
                // with result 1, and mode 8 gives status 10 with result 4.
                controller.service.notifyStatus(4, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 9) {
                controller.service.sendResult(5, controller.service.targetDevice);
                controller.service.stopSelf();
                // This return skips the broadcast removal and cleanUp below, so mode 9 ends only
                // with stopSelf.
                return;
            } else if (this.finishMode == 12) {
                // Mode 12 sends no status or result, yet it still goes on to the broadcast removal
                // and cleanUp.
                HandoverNotifier.cancelMainNotification(controller.service.getApplicationContext());
                controller.service.notifyEvent(7);
            } else if (this.finishMode == 11) {
                controller.service.notifyStatus(2, controller.service.targetAddress);
                controller.service.sendResult(0, controller.service.targetDevice);
            } else if (this.finishMode == 10) {
                controller.service.notifyStatus(2, controller.service.targetAddress);
                controller.service.sendResult(0, controller.service.targetDevice);
            } else if (this.finishMode == 3) {
                controller.service.notifyStatus(4, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 4) {
                controller.service.notifyStatus(4, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 5) {
                controller.service.notifyStatus(4, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 6) {
                controller.service.notifyStatus(9, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 7) {
                controller.service.notifyStatus(9, controller.service.targetAddress);
                controller.service.sendResult(1, controller.service.targetDevice);
            } else if (this.finishMode == 8) {
                controller.service.notifyStatus(10, controller.service.targetAddress);
                controller.service.sendResult(4, controller.service.targetDevice);
            } else {
                // An unrecognized mode returns without notifying, sending a result or cleaning up.
                return;
            }
            // Reached by every known mode except 9. The sticky broadcast is removed before
            // cleanUp.
            controller.service.removeStickyBroadcast(new Intent("com.draratro.easyconnect.btconnectprocessing"));
            controller.service.cleanUp();
        }
    }
