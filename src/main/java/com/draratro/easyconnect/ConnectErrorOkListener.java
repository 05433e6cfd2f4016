/*
 * Button handler that removes the activity's dialog 4 on a click. The dialog argument and the
 * pressed button are not looked at.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

/**
 * removeDialog drops the cached dialog, so onCreateDialog builds it fresh next time.
 */
class ConnectErrorOkListener
  implements DialogInterface.OnClickListener
{
  final BluetoothConfigBaseActivity activity;

  ConnectErrorOkListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.removeDialog(4);
  }
}
