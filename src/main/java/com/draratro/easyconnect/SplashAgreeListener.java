/*
 * Click handler that closes the splash overlay, records it as hidden in splashHide and stops a
 * running discovery through the activity's cancelDiscovery with true.
 */
package com.draratro.easyconnect;

import android.view.View;

class SplashAgreeListener
  implements View.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  SplashAgreeListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.hideSplashOverlay();
    this.activity.splashHide = true;
    // Discovery is cancelled only when an adapter exists and is discovering. The splash is hidden
    // in every case.
    if ((this.activity.bluetoothAdapter != null) && (this.activity.bluetoothAdapter.isDiscovering()))
      this.activity.cancelDiscovery(true);
  }
}
