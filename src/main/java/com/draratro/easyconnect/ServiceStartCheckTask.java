/*
 * Checks whether the service was started by the time the task runs. If it was not, it removes the
 * sticky connect-processing broadcast so later receivers no longer get it, then calls cleanUp on
 * the service.
 */
package com.draratro.easyconnect;

import android.content.Intent;

import com.draratro.easyconnect.util.Logger;

class ServiceStartCheckTask extends ServiceTask
{
    ServiceStartCheckTask(BluetoothConnectService service)
    {
        super(service);
    }
    
    @Override
    public void run()
    {
        super.run();
        if (!service.isStarted())
        {
            Logger.info("BTC_SERVICE", "service is not started. remove processing intent.");
            service.removeStickyBroadcast(new Intent("com.draratro.easyconnect.btconnectprocessing"));
            service.cleanUp();
        }
    }
}
