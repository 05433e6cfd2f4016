/*
 * Base Runnable for delayed service work; run drops the task from service.pendingTasks while
 * holding that collection's monitor.
 */
package com.draratro.easyconnect;

class ServiceTask implements Runnable
{
    final BluetoothConnectService service;
    
    ServiceTask(BluetoothConnectService service)
    {
        this.service = service;
    }
    
    @Override
    public void run()
    {
        synchronized (service.pendingTasks)
        {
            service.pendingTasks.remove(this);
        }
    }
}
