/*
 * Saves the state of the open-inquiry checkbox to the default shared preferences each time it
 * changes.
 */
package com.draratro.easyconnect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class SaveInquiryCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BluetoothConfigBaseActivity activity;

  SaveInquiryCheckListener(BluetoothConfigBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton cb, boolean check)
  {
      SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
      SharedPreferences.Editor editor = preference.edit();
      // The key comes from a string resource, so other code reading this setting must use the same
      // resource.
      editor.putBoolean(this.activity.getString(StringIds.NfcSettingOpenInquiryKey), check);
      // commit writes the change synchronously before returning.
      editor.commit();
  }
}
