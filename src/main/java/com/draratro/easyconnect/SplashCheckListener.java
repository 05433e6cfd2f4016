/*
 * Handler for the splash checkbox. Each change of the checked state is saved at once, and the box
 * argument is ignored.
 */
package com.draratro.easyconnect;

import android.widget.CompoundButton;

class SplashCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BluetoothConfigBaseActivity activity;

  SplashCheckListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton cb, boolean check)
  {
      // Stores the splash "don't show again" choice through the activity.
      activity.saveSplashCheck(check);
  }
}
