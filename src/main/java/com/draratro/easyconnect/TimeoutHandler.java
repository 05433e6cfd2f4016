/*
 * Runs a 30-second connection timeout for the state machine. startTimeout tags each delayed
 * message with a new sequence number, and handleMessage acts only on the message carrying the
 * latest number. That message posts a finish action with code 12 for a Bluetooth-off request, or 5
 * otherwise. cancelTimeout drops all pending timeout messages.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import android.os.Message;
import com.draratro.easyconnect.util.Logger;

public class TimeoutHandler extends Handler {
    /**
     * タイムアウト時間
     */
    private final static int TIMEOUT_DURATION_MS = 30000;

    final BtStateMachine controller;
    
    private int sequence = 0;
    
    public TimeoutHandler(BtStateMachine btStateMachine) {
        this.controller = btStateMachine;
    }

    public void startTimeout() {
        // Wraps modulo 3000, so after 2999 the next value is 0. A timer started earlier keeps its
        // old number and is ignored when it fires.
        sequence = (sequence + 1) % 3000;
        Message msg = this.controller.timeoutMonitor.obtainMessage(1, sequence);
        this.controller.timeoutMonitor.sendMessageDelayed(msg, TIMEOUT_DURATION_MS);
    }

    public void cancelTimeout() {
        if (this.controller.timeoutMonitor != null) {
            this.controller.timeoutMonitor.removeMessages(1);
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Example: start with sequence 4, then start again to get 5. The first message
                // arrives carrying 4 and does nothing.
                if (((Integer) msg.obj).intValue() == sequence) {
                    if (this.controller.handler != null) {
                        if ((this.controller.service.requestAction != null) && (this.controller.service.requestAction.equals("com.draratro.easyconnect.BluetoothConnectService.ACTION_REQ_BT_OFF"))) {
                            Logger.info("BTC_SERVICE","timer:run finish(btoff)");
                            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 12), 0);
                        }
                        else {
                            /**
                             * 接続タイムアウト
                             */
                            Logger.info("BTC_SERVICE", "timer:run finish");
                            this.controller.postAction(new ActionFinishServiceRunnable(this.controller, 5), 0);
                        }
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
