package com.draratro.easyconnect;

/**
 * Leaves pendingTasks, then sends event 2 through the listener's service.
 */
class HeadsetConnectTimeoutTask extends ServiceTask
{
    final HeadsetStateListener task;
    
    HeadsetConnectTimeoutTask(HeadsetStateListener task, BluetoothConnectService service)
    {
        super(service);
        this.task = task;
    }
    
    @Override
    public void run()
    {
        super.run();
        task.service.stateMachine.postEvent(2);
    }
}
