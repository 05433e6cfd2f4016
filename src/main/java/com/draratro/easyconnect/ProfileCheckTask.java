/*
 * After removing itself from the pending tasks, posts event 2 if the headset profile service never
 * connected and event 3 if A2DP never connected. These are the same numbers the two service
 * listeners post on connection, so both events reach the state machine even without the profile.
 */
package com.draratro.easyconnect;

import com.draratro.easyconnect.util.Logger;

class ProfileCheckTask extends ServiceTask
{
    ProfileCheckTask(BluetoothConnectService service)
    {
        super(service);
    }
    
    @Override
    public void run()
    {
        super.run();
        if (!service.headsetConnected)
        {
            service.stateMachine.postEvent(2);
            Logger.debug("BTC_SERVICE", "HSP Service is not connected. Unsupported HSP.");
        }
        
        if (!service.a2dpConnected)
        {
            service.stateMachine.postEvent(3);
            Logger.debug("BTC_SERVICE", "A2DP Service is not connected. Unsupported A2DP.");
        }
    }
}
