/*
 * Turns Bluetooth adapter, device, profile, audio and app-defined broadcasts into updates on the
 * owning config activity. Each action string is matched in turn. Fixed Android actions are checked
 * first, then the profile actions held in the activity's a2dpConstants and headsetConstants, then
 * the app's own actions. The matching branch sets activity fields such as connectingDevice,
 * initTask, the scan fields and mfcReadMode, or posts refreshes, status updates and task objects
 * through the activity. The receiver keeps no state of its own; everything goes through the
 * activity reference given at construction.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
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
	 * Every branch reads or writes the activity's fields and posts its work through it, so this is
	 * the receiver's only link to the screen.
	 */
	final BluetoothConfigBaseActivity activity;

	BluetoothStateReceiver(BluetoothConfigBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
    {
     // With no handler the broadcast is ignored, and while the activity is not resumed it is
     // dropped as well; neither case is queued or replayed later.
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
                 // A broadcast without the extra takes the off path.
                 int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF);
                 // Any running scan task is cancelled before it is replaced, so only one
                 // StartupTask is active at a time.
                 if(state == BluetoothAdapter.STATE_ON)
                 {
                     activity.postDelayedTask(new BtEnabledTask(this,activity), 0);
                     // Bonded devices are reloaded here, before a new StartupTask is created and
                     // started.
                     activity.deviceManager.loadBondedDevices();
                     if(activity.initTask != null)
                     {
                         activity.initTask.cancel(true);
                     }
                     activity.initTask = new StartupTask(activity);
                     // The task gets the application context, not the activity, as its only
                     // argument.
                     activity.initTask.execute(new Context[] {
                    		 activity.getApplicationContext()
                     });
                     activity.setSelectedState(true);
                     activity.postStatusUpdate();
                 } else
                 if(state == BluetoothAdapter.STATE_TURNING_OFF)
                 {
                     // TURNING_OFF only stops scanning. The later OFF broadcast stops it again and
                     // schedules BtOffDelayTask with a delay of 500. Other states, such as
                     // TURNING_ON, fall through with no action.
                     activity.setScanEnabled(false);
                 } else
                 if(state == BluetoothAdapter.STATE_OFF)
                 {
                     activity.setScanEnabled(false);
                     activity.postDelayedTask(new BtOffDelayTask(this,activity),500);
                 }
             } else
             if(action.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED"))
             {
                 // Scan-mode and local-name changes are only logged.
                 Logger.debug("BT_CONFIG", "BTADP ACTION_SCAN_MODE_CHANGED");
             } else
             if(action.equals("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_LOCAL_NAME_CHANGED");
             } else
             if(action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_DISCOVERY_STARTED");
                 // Discovery start posts a refresh first and then turns scanning on in the
                 // activity.
                 activity.postRefresh();
                 activity.setScanEnabled(true);
             } else
             if(action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
             {
                 Logger.debug("BT_CONFIG", "BTADP ACTION_DISCOVERY_FINISHED");
                 // Both scan fields are set, to 0 and 2, before the refresh and
                 // DiscoveryFinishedTask are posted.
                 activity.initScanMode = 0;
                 activity.scanMode = 2;
                 activity.postRefresh();
                 activity.postDelayedTask(new DiscoveryFinishedTask(this,activity), 0);
             } else
             if(action.equals("android.bluetooth.device.action.ACL_CONNECTED"))
             {
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 // The connected device is kept in connectingDevice. The disconnect branch below
                 // does not clear it, and this branch posts no refresh.
                 activity.connectingDevice = device;
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_CONNECTED dev name    " + device.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_CONNECTED dev Address " + device.getAddress());
             } else
             if(action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
             {
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_DISCONNECTED dev name    " + device.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_ACL_DISCONNECTED dev Address " + device.getAddress());
                 activity.postRefresh();
                 
             } else
             if(action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"))
             {
                 // A disconnect request changes nothing but the view, through a refresh.
                 Logger.debug("BT_CONFIG", "BTDEV BTDEV ACTION_ACL_DISCONNECT_REQUESTED");
                 activity.postRefresh();
             } else
             if(action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
             {
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED dev name    " + device.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED dev Address " + device.getAddress());
                 // A missing extra goes into the unbonded branch.
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDED");
                     activity.postDeviceChange(device);
                 } else
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_NONE)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE");
                     // A device whose class is null is only logged, not removed.
                     if(device.getBluetoothClass() == null)
                     {
                         Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE DeviceClass null");
                     } else
                     {
                         activity.postRemoveAction(device);
                     }
                     // If the previous state was BONDED, the device has just been unpaired. Its
                     // pending action is cancelled, the bonded list is shown again and a new scan
                     // starts, in that order.
                     if(intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED)
                     {
                         activity.postCancelAction(device);
                         activity.showBondedDevices();
                         activity.startDeviceScan();
                     } else
                     if(device.getBluetoothClass() == null)
                     {
                         Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE DeviceClass null");
                     } else
                     {
                         activity.postRemoveAction(device);
                     }
                 } else
                 if(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDING)
                 {
                     Logger.debug("BT_CONFIG", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDING");
                 }
                 // Posted after every bond change, whichever state was reported.
                 activity.postRefresh();
             } else
             if(action.equals("android.bluetooth.device.action.CLASS_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_CLASS_CHANGED");
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 // The class change is forwarded with the device as received.
                 activity.postClassChange(device);
             } else
             if(action.equals("android.bluetooth.device.action.NAME_CHANGED"))
             {
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_NAME_CHANGED");
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 String s = intent.getStringExtra("android.bluetooth.device.extra.NAME");
                 // The name passed on is the broadcast's NAME extra, read separately from the
                 // device object.
                 activity.postNameChange(device, s);
             } else
             if(action.equals("android.bluetooth.device.action.FOUND"))
             {
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_FOUND dev name    " + device.getName());
                 Logger.debug("BT_CONFIG", "BTDEV ACTION_FOUND dev Address " + device.getAddress());
                 // Found devices that are not bonded are listed as unbonded; bonded ones go
                 // through the pair action instead.
                 if(device.getBondState() != BluetoothDevice.BOND_BONDED)
                 {
                     activity.postRemoveAction(device);
                 } else
                 
                 {
                     activity.postDeviceChange(device);
                 }
                 
                 // Only unbonded finds also schedule a RefreshListTask; a bonded find relies on
                 // the device change alone.
                 if(device.getBondState() != BluetoothDevice.BOND_BONDED)
                 {
                     activity.postDelayedTask(new RefreshListTask(activity), 0);
                 }

             } else
             if(action.equals(activity.a2dpConstants.stateChangedAction))
             {
                 // A missing extra gives -1, which reaches the last, log-only branch unless some
                 // a2dpConstants state equals -1. Connected and disconnected also post a status
                 // update; the other states only refresh.
                 int state = intent.getIntExtra(activity.a2dpConstants.sinkStateExtra, -1);
                 if(activity.a2dpConstants.stateConnecting == state)
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_CONNECTING");
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateConnected == state)
                 {
                     Logger.info("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_CONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateDisconnected == state)
                 {
                     Logger.info("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_DISCONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.stateDisconnecting == state)
                 {
                     Logger.debug("BT_CONFIG", "BTA2DP ACTION_SINK_STATE_CHANGED STATE_DISCONNECTING");
                     activity.postRefresh();
                 } else
                 if(activity.a2dpConstants.statePlaying == state)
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
                 // Headset audio-state changes are only logged.
                 Logger.debug("BT_CONFIG", "BTHS ACTION_AUDIO_STATE_CHANGED");
             } else
             if(action.equals(activity.headsetConstants.stateChangedAction))
             {
                 // Default 0 matches the stateDisconnected that HeadsetProfileConstants assigns. A
                 // missing extra is therefore handled as a disconnect.
                 int state = intent.getIntExtra(activity.headsetConstants.extraState, 0);
                 // Connected and disconnected update the status and refresh. Connecting, and any
                 // value matching none of the three, only refresh.
                 if(state == activity.headsetConstants.stateDisconnected)
                 {
                     Logger.info("BT_CONFIG", "BTHS ACTION_STATE_CHANGED DISCONNECTED");
                     activity.postStatusUpdate();
                     activity.postRefresh();
                 } else
                 if(state == activity.headsetConstants.stateConnecting)
                 {
                     Logger.debug("BT_CONFIG", "BTHS ACTION_STATE_CHANGED CONNECTING");
                     activity.postRefresh();
                 } else
                 if(state == activity.headsetConstants.stateConnected)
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
                 // Wired headset plug events and audio becoming noisy both schedule a list
                 // refresh.
                 activity.postDelayedTask(new RefreshListTask(activity), 0);
             } else
             if(action.equals("android.intent.action.MEDIA_BUTTON"))
             {
                 KeyEvent keyevent = (KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                 // The media key is only logged; nothing else reacts to it here.
                 Logger.debug("BT_CONFIG", "Itent ACTION_MEDIA_BUTTON acton:" + keyevent.getAction() + " code:" + keyevent.getKeyCode());
             } else
             if(action.equals("com.draratro.easyconnect.mfctagreadmode"))
             {
                 // The flag comes from the MfcTagReadMoe extra and is false when the extra is
                 // absent. The sticky broadcast is then removed so it is not handed again to
                 // receivers registered later.
                 activity.mfcReadMode = intent.getBooleanExtra("MfcTagReadMoe", false);
                 activity.removeStickyBroadcast(intent);
                 Logger.debug("BT_CONFIG", "MFC_READ = " + activity.mfcReadMode);
             } else
             if(action.equals("android.bluetooth.device.action.UUID"))
             {
                 Logger.debug("BT_CONFIG", "ACTION_UUID");
                 BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                 Logger.debug("BT_CONFIG", "ACTION_UUID dev name=" + device.getName());
             } else
             if(action.equals("com.draratro.easyconnect.HO_BT_SERVICE_STS"))
             {
                 // A status extra of 0 schedules MfcReadStartTask with a delay of 1000. A missing
                 // extra also reads as 0. Any other value is ignored.
                 if(intent.getIntExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", 0) == 0)
                 {
                     Logger.debug("BT_CONFIG", "HO_BT_SERVICE_STS");
                     activity.postDelayedTask(new MfcReadStartTask(activity), 1000);
                 }
             } else
             if(action.equals("com.draratro.easyconnect.btdevtypeupdate"))
             {
                 Logger.debug("BT_CONFIG", "ACTION_BT_DEVTYPE_UPDATED");
                 // This task receives the receiver as well as the activity.
                 activity.postDelayedTask(new BtDevTypeUpdateTask(this,activity), 0);
             }
         } else
         {
             return;
         }
     }
    }

	

	
}
