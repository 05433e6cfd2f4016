/*
 * Click handler that ignores the clicked view and hands every click to the activity's
 * toggleBluetooth.
 */
package com.draratro.easyconnect;

import android.view.View;

class BluetoothOnOffClickListener
  implements View.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  BluetoothOnOffClickListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Turns Bluetooth on or off through the activity.
    this.activity.toggleBluetooth();
  }
}
