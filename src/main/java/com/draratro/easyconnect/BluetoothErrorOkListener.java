/*
 * Button handler for dialog id 1 of the config screens: any button, whatever its which value,
 * removes that dialog through the activity.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

/**
 * removeDialog drops the cached dialog, so onCreateDialog builds it fresh next time.
 */
class BluetoothErrorOkListener
  implements DialogInterface.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  BluetoothErrorOkListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.removeDialog(1);
  }
}
