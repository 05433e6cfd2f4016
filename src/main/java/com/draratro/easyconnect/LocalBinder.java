/*
 * Binder for in-process clients; it only carries the BluetoothConnectService it was constructed
 * with.
 */
package com.draratro.easyconnect;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final BluetoothConnectService service;
    
    public LocalBinder(BluetoothConnectService service)
    {
        super();
        this.service = service;
    }
}
