/*
 * View click handler that forwards the click to the preference activity's onBackPressed, so the
 * view acts like the system back key.
 */
package com.draratro.easyconnect;

import android.view.View;

class PreferenceBackClickListener implements View.OnClickListener {
    final NFCHandoverPreferenceActivity activity;

    PreferenceBackClickListener(NFCHandoverPreferenceActivity parent)
    {
        super();
        activity = parent;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }
}
