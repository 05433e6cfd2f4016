/*
 * Touch handler that arms the activity's connectFlag, which WiredDeviceClickListener checks before
 * it disconnects.
 */
package com.draratro.easyconnect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sets connectFlag when a touch on the phone row begins. The event is not consumed, so the click
 * and long-click listeners still run.
 */
class WiredDeviceTouchListener implements View.OnTouchListener
{
    final BluetoothConfigBaseActivity activity;

    WiredDeviceTouchListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only ACTION_DOWN sets the flag, and this listener never clears it, so it stays set
            // after the touch ends.
            activity.connectFlag = true;
        }
        return false;
    }
}
