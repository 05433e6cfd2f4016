/*
 * Alert dialog for the settings activity that ignores the search key while it is shown.
 */
package com.draratro.easyconnect;

import android.app.AlertDialog;
import android.content.Context;

class NoSearchAlertDialog extends AlertDialog
{
    final BluetoothConfigBaseActivity activity;

    NoSearchAlertDialog(BluetoothConfigBaseActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    /**
     * Returning false means a search-key press does not start a search over the dialog.
     */
    public boolean onSearchRequested()
    {
        return false;
    }
}
