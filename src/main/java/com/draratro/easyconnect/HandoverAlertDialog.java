/*
 * AlertDialog tied to the handover activity; its onSearchRequested returns false, so a search key
 * press does not start a search over the dialog.
 */
package com.draratro.easyconnect;

import android.app.AlertDialog;
import android.content.Context;

class HandoverAlertDialog extends AlertDialog
{
    final NFCHandoverBaseActivity activity;
    HandoverAlertDialog(NFCHandoverBaseActivity parent, Context context)
    {
        super(context);
        activity = parent;
    }


    public boolean onSearchRequested()
    {
        return false;
    }
}
