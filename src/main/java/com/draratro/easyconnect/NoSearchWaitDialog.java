/*
 * Wait dialog for the settings activity that ignores the search key while it is shown.
 */
package com.draratro.easyconnect;

import android.app.ProgressDialog;
import android.content.Context;

class NoSearchWaitDialog extends ProgressDialog{

    final BluetoothConfigBaseActivity activity;

    NoSearchWaitDialog(BluetoothConfigBaseActivity activity,
            Context context)
    {
        super(context);
        this.activity = activity;
    }

    /**
     * Returning false keeps a search-key press from starting a search while the user waits.
     */
    public boolean onSearchRequested()
    {
        return false;
    }
}
