/*
 * Runnable that, only when the shared dialogType is 3, cancels the pair dialog with true and
 * closes the activity. It uses finishActivity when the handover display setting is on and finish
 * otherwise. With any other dialogType the run does nothing.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class PairTimeoutRunnable
    implements Runnable
{
    final NFCHandoverBaseActivity activity;
    public PairTimeoutRunnable(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public void run()
    {
        if(NFCHandoverBaseActivity.dialogType == 3)
        {
            activity.cancelPairDialog(true);
            Logger.debug("BT_HANDOVERT", "TimeoutPairRunnable run");
            if(activity.isHandoverDispEnabled())
                activity.finishActivity();
            else
                activity.finish();
        }
    }


}
