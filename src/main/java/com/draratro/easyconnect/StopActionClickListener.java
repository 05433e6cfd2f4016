package com.draratro.easyconnect;

import android.view.View;

class StopActionClickListener
  implements View.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  StopActionClickListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Starts a device scan through the activity.
    this.activity.startScan();
  }
}
