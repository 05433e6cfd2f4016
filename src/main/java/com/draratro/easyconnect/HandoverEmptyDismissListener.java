/*
 * Dismiss listener with an empty onDismiss, so attaching it adds no action when the dialog closes.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class HandoverEmptyDismissListener implements DialogInterface.OnDismissListener {
    final NFCHandoverBaseActivity activity;

    HandoverEmptyDismissListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public void onDismiss(DialogInterface dialog)
    {
    }

}
