/*
 * Receives the A2DP profile proxy from the Bluetooth adapter. When the proxy connects, it sets the
 * service's a2dpConnected flag and wraps the proxy in an A2dpProfile kept in the static
 * BluetoothConnectService.a2dpProfile, where BluetoothEventReceiver reads its action and extra
 * names. It then posts event 3. When the proxy disconnects it posts event 5, and callbacks for any
 * other profile are ignored.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

import com.draratro.easyconnect.util.Logger;

class A2dpServiceListener implements BluetoothProfile.ServiceListener
{
    final BluetoothConnectService service;
    
    A2dpServiceListener(BluetoothConnectService service)
    {
        this.service = service;
    }
    
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy)
    {
        if (profile == BluetoothProfile.A2DP)
        {
            service.a2dpConnected = true;
            BluetoothConnectService.a2dpProfile = new A2dpProfile(service.getApplicationContext(), (BluetoothA2dp)proxy);
            service.stateMachine.postEvent(3);
        }
    }
    
    @Override
    public void onServiceDisconnected(int profile)
    {
        if (profile == BluetoothProfile.A2DP)
        {
            Logger.info("BTC_SERVICE", "onServiceConnected(A2DP)");
            service.stateMachine.postEvent(5);
        }
    }
}
