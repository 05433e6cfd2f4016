/*
 * Ends the activity when the user cancels the dialog, for example with the back key.
 */
package com.draratro.easyconnect;

import android.content.DialogInterface;

class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final BluetoothConfigBaseActivity activity;

  FinishOnCancelListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
