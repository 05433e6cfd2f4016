/*
 * Dialog cancel listener that finishes the handover activity, so cancelling the dialog, for
 * example with the back key, ends the activity.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class HandoverCancelListener implements DialogInterface.OnCancelListener {
    final NFCHandoverBaseActivity activity;
    HandoverCancelListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }


    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }

}
