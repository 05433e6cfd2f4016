/*
 * Click handler for accepting the EULA. It removes the pending EULA timer call, marks the EULA
 * agreed and hides the EULA view. When the handover display setting is on, it also sets the status
 * text to the tap message and shows dialog 4 with that text under the key DispString. The overlay
 * is hidden in both branches, and checkBtAndConnect runs last.
 */
package com.draratro.easyconnect;

import android.os.Bundle;
import android.view.View;

class HandoverStartClickListener implements View.OnClickListener {
    final NFCHandoverBaseActivity activity;

    HandoverStartClickListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public void onClick(View view)
    {
        // Removing the timer call stops further timeout ticks, and the message handler ignores any
        // timeout that arrives after setEulaAgreed(true).
        if(activity.eulaTimerCall != null)
            activity.removeTimerCall(activity.eulaTimerCall);
        activity.setEulaAgreed(true);
        activity.hideEulaView();
        if(!activity.isHandoverDispEnabled())
        {
            activity.setOverlayVisible(false);
        } else
        if(activity.isHandoverDispEnabled())
        {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("DispString", activity.getString(StringIds.TapStr, new Object[] {
                activity.deviceName
            }));
            // statusText gets the same formatted tap string that the bundle passes to dialog 4, so
            // the two match.
            activity.statusText = activity.getString(StringIds.TapStr, new Object[] {
                activity.deviceName
            });
            activity.showDialog(4, bundle);
            activity.setOverlayVisible(false);
        }
        activity.checkBtAndConnect();
    }
}
