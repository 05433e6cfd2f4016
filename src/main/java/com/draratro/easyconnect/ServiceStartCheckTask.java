package com.draratro.easyconnect;

import android.content.Intent;

import com.draratro.easyconnect.util.Logger;

/**
 * Tears down the service if it has not started by the time this task runs.
 */
class ServiceStartCheckTask extends ServiceTask
{
    final BluetoothConnectService service2;
    
    ServiceStartCheckTask(BluetoothConnectService service)
    {
        super(service);
        this.service2 = service;
    }
    
    @Override
    public void run()
    {
        super.run();
        // Removing the sticky processing intent ensures that no stale broadcast outlives the
        // cleanup.
        if (!service2.isStarted())
        {
            Logger.info("BTC_SERVICE", "service is not started. remove processing intent.");
            service2.removeStickyBroadcast(new Intent("com.draratro.easyconnect.btconnectprocessing"));
            service2.cleanUp();
        }
    }
}
