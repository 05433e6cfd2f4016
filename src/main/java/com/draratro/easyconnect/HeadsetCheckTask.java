/*
 * Posts event 2 when the headset profile service still has not connected by the time the task
 * runs, and logs that headset support is missing; otherwise it does nothing.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

public class HeadsetCheckTask extends ServiceTask
{
    public HeadsetCheckTask(BluetoothConnectService service)
    {
        super(service);
    }
    
    @Override
    public void run()
    {
        if (!service.headsetConnected)
        {
            service.stateMachine.postEvent(2);
            Logger.debug("BTC_SERVICE", "HSP Service is not connected. Unsupported HSP.");
        }
    }
}
