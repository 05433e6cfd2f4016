/*
 * View click handler that backs out of the EULA screen. It hides the overlay, removes any pending
 * EULA timer call, cancels the main notification, records the EULA as not agreed, finishes the
 * activity and hides the EULA view.
 */
package com.draratro.easyconnect;

import android.view.View;

class HandoverCancelClickListener
    implements android.view.View.OnClickListener
{
    final NFCHandoverBaseActivity activity;
    HandoverCancelClickListener(NFCHandoverBaseActivity parent)
    {
        super();
        activity = parent;
    }


    public void onClick(View view)
    {
        activity.setOverlayVisible(false);
        // The null check covers the case where no EULA timer call was registered.
        if(activity.eulaTimerCall != null)
            activity.removeTimerCall(activity.eulaTimerCall);
        HandoverNotifier.cancelMainNotification(activity.getApplicationContext());
        activity.setEulaAgreed(false);
        activity.finish();
        // finish only schedules the end of the activity, so this call still runs on the live
        // activity.
        activity.hideEulaView();
    }
}
