/*
 * Profile callbacks for the headset. On connect it sets the service's headsetConnected flag and
 * schedules HeadsetConnectTimeoutTask, which posts event 2 two seconds later. On disconnect it
 * posts event 4 at once.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

class HeadsetStateListener implements ProfileListener
{
    final BluetoothConnectService service;
    
    HeadsetStateListener(BluetoothConnectService service)
    {
        this.service = service;
    }
    
    @Override
    public void onConnected()
    {
        service.headsetConnected = true;
        service.scheduleTask(new HeadsetConnectTimeoutTask(this, service), 2000);
    }
    
    @Override
    public void onDisconnected()
    {
        Logger.info("BTC_SERVICE", "onServiceDisconnected(HSP)");
        service.stateMachine.postEvent(4);
    }
}
