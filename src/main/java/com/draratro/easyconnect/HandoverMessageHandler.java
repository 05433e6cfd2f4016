/*
 * Handler that acts on EULA timeout messages, those with what 1 and arg1 1. If the EULA has not
 * been agreed by then, it hides the overlay, cancels the main notification and finishes the
 * activity; once the EULA is agreed the message has no effect. Other messages go to the base
 * Handler.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import android.os.Message;

import com.draratro.easyconnect.util.Logger;

class HandoverMessageHandler extends Handler {
    final NFCHandoverBaseActivity activity;

    HandoverMessageHandler(NFCHandoverBaseActivity parent)
    {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so messages are handled on that thread.
        super();
        activity = parent;
    }

    public void handleMessage(Message message)
    {
        // TimerCallDispatcher sends what 1 with the timer call's owner in arg1, so arg1 1 selects
        // the call whose owner is 1.
        if(message.what == 1 && message.arg1 == 1)
        {
            Logger.info("BT_HANDOVERT", "EULA_TIMER_TIMEUP");
            if(!activity.isEulaAgreed())
            {
                activity.setOverlayVisible(false);
                HandoverNotifier.cancelMainNotification(activity.getApplicationContext());
                activity.finish();
            }
        } else
        {
            super.handleMessage(message);
        }
    }
}
