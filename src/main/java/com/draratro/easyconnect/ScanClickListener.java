/*
 * Click handler that turns any click on its view into a scan request on the activity.
 */
package com.draratro.easyconnect;

import android.view.View;

class ScanClickListener
  implements View.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  ScanClickListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Starts a device scan through the activity.
    this.activity.startScan();
  }
}
