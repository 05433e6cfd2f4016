/*
 * Binds the manager's context to the Felica service and advances the shared state as the binding
 * progresses. connect requires STATE_STARTED and sets STATE_CONNECTING when bindService accepts,
 * or STATE_STOPPED when it refuses, which startDetect turns into NfcNoResourcesException.
 * onServiceConnected stores the object returned by the binder's a() in owner.felica, then moves
 * CONNECTING to CONNECTED and wakes the waiting DetectRunnable.
 */
package com.draratro.nfc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.t;
import com.draratro.nfc.util.DebugLog;

class FelicaServiceConnection implements ServiceConnection {
    final MfcTagManager owner;

    FelicaServiceConnection(MfcTagManager owner) {
        this.owner = owner;
    }

    public void connect() {
        DebugLog.debug("MfcNfcTagManager", "connect");
        owner.assertState(owner.state == MfcTagManager.STATE_STARTED);
        Intent i = new Intent();
        i.setClass(owner.context, Felica.class);
        if (!owner.context.bindService(i, this, Context.BIND_AUTO_CREATE)) {
            DebugLog.error("MfcNfcTagManager", "ERROR:bindService()");
            owner.setState(MfcTagManager.STATE_STOPPED);
        } else {
            owner.setState(MfcTagManager.STATE_CONNECTING);
        }
    }

    public void disconnect() {
        DebugLog.debug("MfcNfcTagManager", "disconnect");
        owner.context.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DebugLog.debug("MfcNfcTagManager", "onServiceConnected");

        // Assigned before the lock is taken, so the worker sees felica once it wakes; a connection
        // that arrives in any state other than CONNECTING leaves the state unchanged.
        owner.felica = ((t) service).a();
        synchronized (owner.lock) {
            if (owner.state == MfcTagManager.STATE_CONNECTING) {
                owner.setState(MfcTagManager.STATE_CONNECTED);
                owner.lock.notifyAll();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DebugLog.debug("MfcNfcTagManager", "onServiceDisconnected");
    }
}
