/*
 * Closes the settings activity when the EULA timer fires while the activity is in front and the
 * EULA is still not accepted.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import android.os.Message;
import com.draratro.easyconnect.util.Logger;

class EulaTimerHandler extends Handler
{
    final BluetoothConfigBaseActivity activity;

    EulaTimerHandler(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        // Only a message with what 1 and arg1 1 counts as the timeout. Any other message goes to
        // the default Handler behaviour.
        if ((message.what != 1) || (message.arg1 != 1))
        {
            super.handleMessage(message);
            return;
        }
        Logger.debug("BT_CONFIG", "EULA_TIMER_TIMEUP");
        boolean isAccept = activity.isEulaAccepted();
        if (!activity.isActivityResumed() || isAccept)
            return;
        activity.finish();
    }
}
