package com.draratro.easyconnect;

import android.widget.CompoundButton;

class InquiryCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BluetoothConfigBaseActivity activity;

  InquiryCheckListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton cb, boolean check)
  {
      // Only updates the activity's state. Nothing is written to preferences here.
      activity.setInquiryChecked(check);
  }
}
