/*
 * Handles the confirm button of the connect dialog by asking BluetoothConnectService to connect
 * the device the activity is connecting. The device is looked up in the visible device list by
 * address, and the service is started with bonding and disconnect-all enabled.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class ConnectDeviceClickListener implements DialogInterface.OnClickListener{

    final BluetoothConfigBaseActivity activity;
    
    ConnectDeviceClickListener(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
      Intent intent = new Intent(activity.getApplicationContext(), BluetoothConnectService.class);
      intent.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO");
      BluetoothDev selectDev = null;
      
      //選択された端末デバイスを取得
      int pos = 0;
      // The scan does not stop at the first hit, so if several unflagged entries share the
      // address, the last one is used. Flagged entries are never chosen.
      while(pos < activity.deviceAdapter.getCount())
      {
          BluetoothDev f_checkpos = (BluetoothDev) activity.deviceAdapter.getItem(pos);
          if(!f_checkpos.isFlagged()
                  && f_checkpos.getDevice().getAddress().equals(activity.connectingDevice.getAddress()))
          {
              selectDev = f_checkpos;
          }
          pos++;
      }
      // If the device is no longer in the list, only a short toast is shown and the dialog is
      // removed, and no service request is sent.
      if(selectDev == null)
      {
          Toast.makeText(activity.getApplicationContext(), "Selectdevice not exist DeviceList", Toast.LENGTH_SHORT).show();
          activity.removeDialog(2);
      }
      else
      {
          BluetoothDevice f_device = selectDev.getDevice();
          intent.putExtra("ReqConnectDevice", f_device);
          // The name extra is added only when the activity's connecting device reports a name.
          if(activity.connectingDevice.getName() != null) 
              intent.putExtra("EXTRA_HANDOVER_DEV_NAME", f_device.getName());
          intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
          intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true);
          intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", false);
          // Dialog 2 is removed after the service is started, on both outcomes.
          activity.startService(intent);
          activity.removeDialog(2);
      }
      
    }
}
