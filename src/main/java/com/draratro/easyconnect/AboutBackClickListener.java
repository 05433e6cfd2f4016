/*
 * Handles the back button on the About screen by passing the click to the activity's normal back
 * handling.
 */
package com.draratro.easyconnect;

import android.view.View;

class AboutBackClickListener implements android.view.View.OnClickListener
{
    final AboutActivity activity;

    AboutBackClickListener(final AboutActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View vw)
    {
        this.activity.onBackPressed();
    }
}
