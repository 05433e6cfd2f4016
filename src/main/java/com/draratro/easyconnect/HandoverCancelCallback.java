/*
 * Cancel listener that calls the activity's disableBtAutoOffAndExit when the dialog is cancelled,
 * the same step HandoverOkClickListener takes for its button.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class HandoverCancelCallback implements DialogInterface.OnCancelListener {
    final NFCHandoverBaseActivity activity;
    HandoverCancelCallback(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }


    public void onCancel(DialogInterface dialog)
    {
        activity.disableBtAutoOffAndExit();
    }
}
