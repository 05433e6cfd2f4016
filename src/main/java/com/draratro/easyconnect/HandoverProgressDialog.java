/*
 * ProgressDialog bound to the handover activity that returns false from onSearchRequested, so
 * pressing search while it shows does not start a search.
 */
package com.draratro.easyconnect;

import android.app.ProgressDialog;
import android.content.Context;

class HandoverProgressDialog extends ProgressDialog
{
    final NFCHandoverBaseActivity activity;
    HandoverProgressDialog(NFCHandoverBaseActivity parent, Context context)
    {
        super(context);
        activity = parent;
    }


    public boolean onSearchRequested()
    {
        return false;
    }
}
