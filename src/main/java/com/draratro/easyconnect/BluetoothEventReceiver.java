/*
 * Routes Bluetooth adapter, device and profile broadcasts to BluetoothConnectService, and only
 * logs the ones it does not act on. Adapter on and off post events 6 and 14, and an ACL disconnect
 * of the target device posts 23. Bond changes post 7 after a delay, or 8. A2DP and headset
 * connection-state broadcasts go to the service with their states, and a variant-3 pairing request
 * for the target schedules PairingRetryTask. Profile actions are matched against strings held by
 * the static a2dpProfile and headsetProxy, so they are recognised only after the matching proxy
 * has connected.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.easyconnect.util.Logger;

class BluetoothEventReceiver extends BroadcastReceiver
{
    final BluetoothConnectService service;
    
    BluetoothEventReceiver(BluetoothConnectService service)
    {
        this.service = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Until the service has a state machine, every broadcast is ignored.
        if (service.stateMachine != null)
        {
            String action = intent.getAction();
            
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
            {
                Logger.debug("BTC_SERVICE", "BTADP ACTION_STATE_CHANGED");
                // A missing extra is treated as off. Turning-on and turning-off states send nothing.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF);
                
                if (state == BluetoothAdapter.STATE_ON)
                {
                    service.stateMachine.postEvent(6);
                }
                else if (state == BluetoothAdapter.STATE_OFF)
                {
                    service.stateMachine.postEvent(14);
                }
            }
            else if (!action.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED") && 
                    !action.equals("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED") && 
                    !action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED") && 
                    !action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
            {
                // Reached only for actions other than the adapter scan-mode, local-name and
                // discovery broadcasts, which arrive here but trigger nothing.
                if (action.equals("android.bluetooth.device.action.ACL_CONNECTED"))
                {
                    // ACL connections are only logged; no event is posted for any device.
                    Logger.debug("BTC_SERVICE", "BTDEV ACTION_ACL_CONNECTED dev name    " + ((BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getName());
                }
                else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
                {
                    BluetoothDevice disconnectDev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    Logger.debug("BTC_SERVICE", "BTDEV ACTION_ACL_DISCONNECTED dev name    " + disconnectDev.getName());
                    // Only a disconnect of the device the service currently targets posts event
                    // 23; disconnects of other devices are logged and dropped, and with no target
                    // nothing is posted.
                    if (service.targetDevice != null && service.targetDevice.equals(disconnectDev))
                    {
                        service.stateMachine.postEvent(23);
                    }
                }
                else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"))
                {
                    Logger.debug("BTC_SERVICE", "BTDEV BTDEV ACTION_ACL_DISCONNECT_REQUESTED");
                }
                else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
                {
                    BluetoothDevice dev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    Logger.debug("BTC_SERVICE", "BTDEV ACTION_BOND_STATE_CHANGED dev name    " + dev.getName());
                    
                    // A broadcast without a bond state reads as BOND_NONE and sends event 8.
                    if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED)
                    {
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDED");
                        
                        // Refresh the stored target device with the bonded instance.
                        if (service.targetDevice != null && service.targetDevice.getAddress().equals(dev.getAddress()))
                        {
                            // A null name on the bonded instance keeps the name stored earlier, so
                            // the target never loses a known name.
                            if (dev.getName() != null)
                            {
                                service.targetDeviceName = dev.getName();
                            }
                            
                            service.targetDevice = dev;
                        }
                        
                        // updateUuid and the delayed event 7 run for every device that reaches
                        // BOND_BONDED, not only the target; event 7 arrives 2000 ms later through
                        // the state machine's own delay.
                        service.updateUuid(BluetoothDevice.BOND_BONDED, dev);
                        service.stateMachine.postEventDelayed(7, 2000);
                    }
                    else if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_NONE)
                    {
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_BOND_STATE_CHANGED BOND_NONE");
                        service.stateMachine.postEvent(8);
                    }
                    else if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDING)
                    {
                        // Bonding in progress is only logged. Each branch rereads the extra, and a
                        // value matching none of the three states posts nothing.
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_BOND_STATE_CHANGED BOND_BONDING");
                    }
                }
                else if (!action.equals("android.bluetooth.device.action.CLASS_CHANGED") && !action.equals("android.bluetooth.device.action.NAME_CHANGED"))
                {
                    // Class-change and name-change broadcasts fail the enclosing test and do
                    // nothing.
                    if (action.equals("android.bluetooth.device.action.FOUND"))
                    {
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_FOUND");
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_FOUND dev name    " + ((BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getName());
                    }
                    else if (action.equals("android.bluetooth.device.action.UUID"))
                    {
                        Logger.debug("BTC_SERVICE", "BTDEV ACTION_UUID dev name=" + ((BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getName());
                    }
                    else if (BluetoothConnectService.a2dpProfile != null && action.equals(BluetoothConnectService.a2dpProfile.connectionStateAction))
                    {
                        // A missing previous or new state reads as -1. The service receives the
                        // previous state first, then the device, then the new state.
                        int oldState = intent.getIntExtra(BluetoothConnectService.a2dpProfile.extraPreviousState, -1);
                        int newState = intent.getIntExtra(BluetoothConnectService.a2dpProfile.extraState, -1);
                        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        service.onA2dpStateChanged(oldState, device, newState);
                    }
                    else if (BluetoothConnectService.headsetProxy == null || !action.equals(BluetoothConnectService.headsetProxy.audioStateAction))
                    {
                        // Headset audio-state broadcasts fail the enclosing test and are ignored.
                        // When headsetProxy is null this branch is still reached, but the null
                        // check keeps the connection test from matching.
                        if (BluetoothConnectService.headsetProxy != null && action.equals(BluetoothConnectService.headsetProxy.connectionStateAction))
                        {
                            // A missing new state reads as 0, BluetoothProfile.STATE_DISCONNECTED,
                            // and a missing previous state reads as -1. onHeadsetStateChanged
                            // takes the new state first and the previous state last, the reverse
                            // order of the A2DP call.
                            int newStatePrev = intent.getIntExtra(BluetoothConnectService.headsetProxy.extraState, 0);
                            int oldStatePrev = intent.getIntExtra(BluetoothConnectService.headsetProxy.extraPreviousState, -1);
                            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            service.onHeadsetStateChanged(newStatePrev, device, oldStatePrev);
                        }
                        else if (!action.equals("android.media.AUDIO_BECOMING_NOISY"))
                        {
                            // AUDIO_BECOMING_NOISY is received but ignored by the enclosing test.
                            if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST"))
                            {
                                Logger.debug("BTC_SERVICE", "BTDEV PAIRING_REQUEST");
                                BluetoothDevice dev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                
                                // Pairing requests that carry no device extra are dropped after
                                // the log line.
                                if (dev != null)
                                {
                                    Logger.debug("BTC_SERVICE", "BTDEV PAIRING_REQUEST dev name=" + dev.getName());
                                    
                                    // Matched by address, as in the bond branch, so a different
                                    // BluetoothDevice instance with the same address still counts
                                    // as the target.
                                    if (service.targetDevice != null && service.targetDevice.getAddress().equals(dev.getAddress()))
                                    {
                                        // A missing variant reads as Integer.MIN_VALUE, which
                                        // never equals 3, so no retry is scheduled.
                                        int pairingType = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                                        Logger.debug("BTC_SERVICE", "BTDEV PAIRING_REQUEST dev name=" + dev.getName() + " TYPE:" + Integer.toString(pairingType));
                                        
                                        if (pairingType == 3)
                                        {
                                            // Confirmation is deferred 100 ms through the
                                            // service's task scheduler rather than done inside
                                            // onReceive.
                                            service.scheduleTask(new PairingRetryTask(this, service), 100);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
