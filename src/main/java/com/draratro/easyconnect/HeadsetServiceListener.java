/*
 * Receives the headset profile proxy from the Bluetooth adapter. On connection it sets
 * headsetConnected and wraps the proxy in a HeadsetProxy, kept in a static field that
 * BluetoothEventReceiver reads to match headset broadcasts. It then posts event 2. When the proxy
 * disconnects it posts event 4, and callbacks for any other profile are ignored.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.draratro.easyconnect.util.Logger;

class HeadsetServiceListener implements BluetoothProfile.ServiceListener
{
    final BluetoothConnectService service;
    
    HeadsetServiceListener(BluetoothConnectService service)
    {
        this.service = service;
    }
    
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy)
    {
        if (profile == BluetoothProfile.HEADSET)
        {
            service.headsetConnected = true;
            BluetoothConnectService.headsetProxy = new HeadsetProxy(service.getApplicationContext(), (BluetoothHeadset)proxy);
            service.stateMachine.postEvent(2);
        }
    }
    
    @Override
    public void onServiceDisconnected(int profile)
    {
        if (profile == BluetoothProfile.HEADSET)
        {
            Logger.info("BTC_SERVICE", "onServiceConnected(HSP)");
            service.stateMachine.postEvent(4);
        }
    }
}
