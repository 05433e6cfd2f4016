/*
 * Click handler for a row of BluetoothConfigBaseActivity that disconnects the activity's selected
 * devices. It relies on WiredDeviceTouchListener having set connectFlag on the touch that starts
 * the click.
 */
package com.draratro.easyconnect;

import android.media.AudioManager;
import android.view.View;

class WiredDeviceClickListener
  implements View.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  WiredDeviceClickListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Disconnects only while connectFlag is set and A2DP audio is on. The error notification is
    // cleared first.
    if (!this.activity.connectFlag)
      return;
    // "audio" is the value of Context.AUDIO_SERVICE.
    AudioManager am = (AudioManager)activity.getApplicationContext().getSystemService("audio");
    if (!am.isBluetoothA2dpOn())
      return;
    HandoverNotifier.cancelErrorNotification(activity.getApplicationContext());
    activity.disconnectSelectedDevices();
  }
}
