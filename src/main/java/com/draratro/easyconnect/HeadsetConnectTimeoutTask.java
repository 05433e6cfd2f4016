/*
 * Scheduled by HeadsetStateListener.onConnected to run 2000 ms later; it removes itself from the
 * pending tasks and then posts event 2.
 */
package com.draratro.easyconnect;

class HeadsetConnectTimeoutTask extends ServiceTask
{
    final HeadsetStateListener listener;
    
    HeadsetConnectTimeoutTask(HeadsetStateListener listener, BluetoothConnectService service)
    {
        super(service);
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        super.run();
        listener.service.stateMachine.postEvent(2);
    }
}
