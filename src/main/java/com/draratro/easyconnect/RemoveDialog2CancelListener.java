/*
 * Removes dialog 2 from the activity when the user cancels it.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class RemoveDialog2CancelListener
  implements DialogInterface.OnCancelListener
{
  final BluetoothConfigBaseActivity activity;

  RemoveDialog2CancelListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog)
  {
    // removeDialog also drops the cached instance, so the activity rebuilds the dialog the next
    // time it shows it.
    this.activity.removeDialog(2);
  }
}
