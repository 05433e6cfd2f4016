/*
 * Clears the activity's connect flag when a view is long-pressed.
 */
package com.draratro.easyconnect;

import android.view.View;

class ResetConnectFlagLongClickListener
  implements View.OnLongClickListener
{
  final BluetoothConfigBaseActivity activity;

  ResetConnectFlagLongClickListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public boolean onLongClick(View view)
  {
      activity.connectFlag = false;
      // Returning false leaves the long press unconsumed, so other long-press handling can still
      // run.
      return false;
  }
}
