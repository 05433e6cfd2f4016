/*
 * Dismiss listener that acts only when the dismissal is not part of a configuration change and the
 * bond was not confirmed. In that case it cancels the bond, exits, and clears the shared
 * dialogSuppressed flag.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class HandoverDismissListener implements DialogInterface.OnDismissListener {
    final NFCHandoverBaseActivity activity;
    HandoverDismissListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }


    public void onDismiss(DialogInterface dialog)
    {
        if(!activity.configChanging && !activity.bondConfirmed)
        {
            activity.bondConfirmed = false;
            activity.cancelBondAndExit();
            NFCHandoverBaseActivity.dialogSuppressed = false;
        }
    }
}
