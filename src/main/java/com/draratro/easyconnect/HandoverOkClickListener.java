/*
 * Dialog button handler that calls the activity's disableBtAutoOffAndExit for any button index,
 * matching what HandoverCancelCallback does on cancel.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class HandoverOkClickListener implements DialogInterface.OnClickListener {
    final NFCHandoverBaseActivity activity;

    HandoverOkClickListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }


    public void onClick(DialogInterface dialog, int i)
    {
        activity.disableBtAutoOffAndExit();
    }
}
