/*
 * Click handler for EULA acceptance. The three activity calls run in order, so the acceptance is
 * saved before the overlay goes and before the Bluetooth state is refreshed.
 */
package com.draratro.easyconnect;

import android.view.View;

/**
 * Agree button of the EULA: stores the acceptance, removes the EULA and starts the Bluetooth
 * setup that onResume leaves out while the EULA is unaccepted.
 */
class EulaAgreeListener implements View.OnClickListener
{
    final BluetoothConfigBaseActivity activity;

    EulaAgreeListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.saveEulaAccepted(true);
        activity.hideEulaOverlay();
        activity.refreshBluetoothState();
    }
}
