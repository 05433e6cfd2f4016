/*
 * Click handler for declining the EULA. The refusal is saved before finish() closes the activity.
 */
package com.draratro.easyconnect;

import android.view.View;

/**
 * Decline button of the EULA: stores the refusal and closes the screen.
 */
class EulaDeclineListener implements View.OnClickListener
{
    final BluetoothConfigBaseActivity activity;

    EulaDeclineListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.saveEulaAccepted(false);
        activity.finish();
    }
}
