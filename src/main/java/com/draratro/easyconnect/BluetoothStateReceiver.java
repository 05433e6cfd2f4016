package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.draratro.easyconnect.util.Logger;

/**
 * Handles Bluetooth adapter, device and profile broadcasts for the config screen.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

	/**
	 * The receiver reads and mutates this activity's fields directly, so it must not outlive the
	 * activity.
	 */
	final BluetoothConfigBaseActivity activity;

	BluetoothStateReceiver(BluetoothConfigBaseActivity btconfigactivity) {
		super();
		this.activity = btconfigactivity; 
	}

	/**
	 * When handler is null or the activity is not resumed, the broadcast is dropped, not queued.
	 * Events that arrive while paused are lost.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
    {
     if(activity.handler != null)
     {
         if(activity.isActivityResumed())
         {
             String action = intent.getAction();
             // Exactly one branch handles each action, and fixed action strings are tested before
             // the profile ones read from a2dpConstants and headsetConstants.
             if(action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_STATE_CHANGED");
                 // Defaults to 10 (STATE_OFF). A broadcast without the extra therefore takes the
                 // off path.
                 int i = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
                 // STATE_ON. Any running scan task is cancelled before it is replaced, so only one
                 // StartupTask is active at a time.
                 if(i == 12)
                 {
                	 BtEnabledTask enableTask = new BtEnabledTask(this,activity);
                	 
                     activity.postDelayedTask(enableTask, 0);
                     activity.deviceManager.loadBondedDevices();
                     if(activity.initTask != null)
                     {
                         activity.initTask.cancel(true);
                     }
                     activity.initTask = new StartupTask(activity);
                     activity.initTask.execute(new Context[] {
                    		 activity.getApplicationContext()
                     });
                     activity.setSelectedState(true);
                     activity.postStatusUpdate();
                 } else
                 if(i == 13)
                 {
                     activity.setScanEnabled(false);
                 } else
                 if(i == 10)
                 {
                     activity.setScanEnabled(false);
                     BtOffDelayTask offtask = new BtOffDelayTask(this,activity);

                     activity.postDelayedTask(offtask,500);
                 }
             } else
             if(action.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_SCAN_MODE_CHANGED");
             } else
             if(action.equals("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_LOCAL_NAME_CHANGED");
             } else
             if(action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_DISCOVERY_STARTED");
                 activity.postRefresh();
                 activity.setScanEnabled(true);
             } else
             if(action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_DISCOVERY_FINISHED");
                 // Discovery finished: scan progress goes back to 0 before the refresh is posted.
                 activity.initScanMode = 0;
                 activity.scanMode = 2;
                 activity.postRefresh();
                 DiscoveryFinishedTask DiscoveryFinishedTask = new DiscoveryFinishedTask(this,activity);
                                    
                 activity.postDelayedTask(DiscoveryFinishedTask, 0);
             } else
             if(action.equals("android.bluetooth.device.action.ACL_CONNECTED"))
             {
                 BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 // Each ACL connection overwrites connectingDevice, so the last connected device
                 // wins.
                 activity.connectingDevice = bluetoothdevice;
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_CONNECTED dev name    " + bluetoothdevice.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_CONNECTED dev Address " + bluetoothdevice.getAddress());
             } else
             if(action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
             {
                 BluetoothDevice bluetoothdevice1 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_DISCONNECTED dev name    " + bluetoothdevice1.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_DISCONNECTED dev Address " + bluetoothdevice1.getAddress());
                 activity.postRefresh();
                 
             } else
             if(action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"))
             {
                 Logger.debug("BT_CONFIG", "BTDEV BTDEV ACTION_ACL_DISCONNECT_REQUESTED");
                 activity.postRefresh();
             } else
             if(action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
             {
                 BluetoothDevice bluetoothdevice2 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED dev name    " + bluetoothdevice2.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED dev Address " + bluetoothdevice2.getAddress());
                 // The bond-state default of 10 (BOND_NONE) sends a missing extra into the
                 // unbonded branch.
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) == 12)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDED");
                     BluetoothConfigBaseActivity.access$1700(activity, bluetoothdevice2);
                 } else
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) == 10)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE");
                     // A device with no BluetoothClass is only logged, never removed.
                     if(bluetoothdevice2.getBluetoothClass() == null)
                     {
                         Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE DeviceClass null");
                     } else
                     {
                         BluetoothConfigBaseActivity.access$1100(activity, bluetoothdevice2);
                     }
                     // The device was bonded before this change, i.e. it was unpaired. Its pending
                     // action is cancelled, the bonded list is redrawn and scanning restarts.
                     if(intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 10) == 12)
                     {
                         BluetoothConfigBaseActivity.access$1400(activity, bluetoothdevice2);
                         activity.showBondedDevices();
                         activity.startDeviceScan();
                     } else
                     if(bluetoothdevice2.getBluetoothClass() == null)
                     {
                         Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE DeviceClass null");
                     } else
                     {
                         BluetoothConfigBaseActivity.access$1100(activity, bluetoothdevice2);
                     }
                 } else
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) == 11)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDING");
                 }
                 // A refresh follows every bond change, whatever the new state.
                 activity.postRefresh();
             } else
             if(action.equals("android.bluetooth.device.action.CLASS_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_CLASS_CHANGED");
                 BluetoothDevice bluetoothdevice3 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 BluetoothConfigBaseActivity.access$800(activity, bluetoothdevice3);
             } else
             if(action.equals("android.bluetooth.device.action.NAME_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_NAME_CHANGED");
                 BluetoothDevice bluetoothdevice4 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 String s = intent.getStringExtra("android.bluetooth.device.extra.NAME");
                 BluetoothConfigBaseActivity.access$300(activity, bluetoothdevice4, s);
             } else
             if(action.equals("android.bluetooth.device.action.FOUND"))
             {
                 BluetoothDevice bluetoothdevice5 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_FOUND dev name    " + bluetoothdevice5.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_FOUND dev Address " + bluetoothdevice5.getAddress());
                 // Found devices that are not bonded are listed as unbonded; bonded ones go
                 // through the pair action instead.
                 if(bluetoothdevice5.getBondState() != 12)
                 {
                     BluetoothConfigBaseActivity.access$1100(activity, bluetoothdevice5);
                 } else
                 
                 {
                     BluetoothConfigBaseActivity.access$1700(activity, bluetoothdevice5);
                 }
                 
                 // The found-device task is posted only for unbonded devices.
                 if(bluetoothdevice5.getBondState() != 12)
                 {
                	 RefreshListTask DeviceFoundTask1 = new RefreshListTask(activity);

                     activity.postDelayedTask(DeviceFoundTask1, 0);
                 }

             } else
             if(action.equals(activity.a2dpConstants.stateChangedAction))
             {
                 // Default -1 falls to the final else unless a proxy state equals -1.
                 int j = intent.getIntExtra(activity.a2dpConstants.sinkStateExtra, -1);
                 // Only connected and disconnected trigger a status update; intermediate states
                 // just refresh the list.
                 if(activity.a2dpConstants.stateConnecting == j)
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_CONNECTING");
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateConnected == j)
                 {
                     Logger.info("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_CONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateDisconnected == j)
                 {
                     Logger.info("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_DISCONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateDisconnecting == j)
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_DISCONNECTING");
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.statePlaying == j)
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_PLAYING");
                     activity.postRefresh();
                 } else
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED");
                 }
             } else
             if(action.equals(activity.headsetConstants.audioStateChangedAction))
             {
                 Logger.debug("BT_CONFIG", "BTHS ACTION_AUDIO_STATE_CHANGED");
             } else
             if(action.equals(activity.headsetConstants.stateChangedAction))
             {
                 // Default 0 matches the stateDisconnected that HeadsetProfileConstants assigns. A
                 // missing extra is therefore handled as a disconnect.
                 int k = intent.getIntExtra(activity.headsetConstants.extraState, 0);
                 if(k == activity.headsetConstants.stateDisconnected)
                 {
                     Logger.info("BT_CONFIG", "BTHS ACTION_STATE_CHANGED DISCONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(k == activity.headsetConstants.stateConnecting)
                 {
                     Logger.debug("BT_CONFIG", "BTHS ACTION_STATE_CHANGED CONNECTING");
                     activity.postRefresh();
                 } else
                 if(k == activity.headsetConstants.stateConnected)
                 {
                     Logger.info("BT_CONFIG", "BTHS ACTION_STATE_CHANGED CONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 {
                     Logger.debug("BT_CONFIG", "BTHS ACTION_STATE_CHANGED ERROR");
                     activity.postRefresh();
                 }
             } else
             if(action.equals("android.intent.action.HEADSET_PLUG") || action.equals("android.media.AUDIO_BECOMING_NOISY"))
             {
            	 
            	 RefreshListTask HeadsetPlugTask1 = new RefreshListTask(activity);

                 activity.postDelayedTask(HeadsetPlugTask1, 0);

             } else
             if(action.equals("android.intent.action.MEDIA_BUTTON"))
             {
                 KeyEvent keyevent = (KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                 Logger.debug("BT_CONFIG", "Itent ACTION_MEDIA_BUTTON acton:" + keyevent.getAction() + " code:" + keyevent.getKeyCode());
             } else
             if(action.equals("com.draratro.easyconnect.mfctagreadmode"))
             {
                 // The extra is read under the key "MfcTagReadMoe" exactly as written. Missing
                 // means false.
                 activity.mfcReadMode = intent.getBooleanExtra("MfcTagReadMoe", false);
                 // Removing the sticky broadcast stops it being redelivered on the next receiver
                 // registration.
                 activity.removeStickyBroadcast(intent);
                 Logger.debug("BT_CONFIG", (new StringBuilder()).append("MFC_READ = ").append(Boolean.toString(activity.mfcReadMode)).toString());
             } else
             if(action.equals("android.bluetooth.device.action.UUID"))
             {
                 Logger.debug("BT_CONFIG", "ACTION_UUID");
                 BluetoothDevice bluetoothdevice6 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", (new StringBuilder()).append("ACTION_UUID dev name=").append(bluetoothdevice6.getName()).toString());
             } else
             if(action.equals("com.draratro.easyconnect.HO_BT_SERVICE_STS"))
             {
                 // Only a status value of 0 is acted on, and its handling is delayed by 1000 ms.
                 if(intent.getIntExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", 0) == 0)
                 {
                     Logger.debug("BT_CONFIG", "HO_BT_SERVICE_STS");
                     MfcReadStartTask HoServiceStatusTask1 = new MfcReadStartTask(activity);

                     activity.postDelayedTask(HoServiceStatusTask1, 1000);

                 }
             } else
             if(action.equals("com.draratro.easyconnect.btdevtypeupdate"))
             {
                 Logger.debug("BT_CONFIG", "ACTION_BT_DEVTYPE_UPDATED");
                 BtDevTypeUpdateTask BtDevTypeUpdateTask1 = new BtDevTypeUpdateTask(this,activity);
                
                 activity.postDelayedTask(BtDevTypeUpdateTask1, 0);
             }
         } else
         {
             return;
         }
     }
    }

	

	
}
