package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

/**
 * Sends event 2 when the headset proxy has not connected. Unlike ProfileCheckTask, it does not
 * check A2DP.
 */
public class HeadsetCheckTask extends ServiceTask
{
    final BluetoothConnectService service4;
    
    public HeadsetCheckTask(BluetoothConnectService service)
    {
        super(service);
        this.service4 = service;
    }
    
    @Override
    public void run()
    {
        if (!service4.headsetConnected)
        {
            service4.stateMachine.postEvent(2);
            Logger.debug("BTC_SERVICE", "HSP Service is not connected. Unsupported HSP.");
        }
    }
}
