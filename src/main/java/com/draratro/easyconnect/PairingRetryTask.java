/*
 * Runs 100 ms after a variant-3 pairing request for the target device, as BluetoothEventReceiver
 * schedules it, and asks the service to confirm pairing.
 */
package com.draratro.easyconnect;

class PairingRetryTask extends ServiceTask
{
    final BluetoothEventReceiver receiver;
    
    PairingRetryTask(BluetoothEventReceiver receiver, BluetoothConnectService service)
    {
        super(service);
        this.receiver = receiver;
    }
    
    @Override
    public void run()
    {
        super.run();
        receiver.service.confirmPairing();
    }
}
