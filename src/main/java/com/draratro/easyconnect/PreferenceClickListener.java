/*
 * Preference click listener that returns false for every click, which tells the preference
 * framework the click was not handled here, so default handling goes ahead.
 */
package com.draratro.easyconnect;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    final NFCHandoverPreferenceBaseActivity activity;

    PreferenceClickListener(NFCHandoverPreferenceBaseActivity parent)
    {
        super();
        activity = parent;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        return false;
    }
}
