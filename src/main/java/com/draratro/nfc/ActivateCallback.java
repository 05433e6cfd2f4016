/*
 * Receives the outcome of an activation that MfcTagManager.activateFelica started, and moves the
 * manager out of STATE_ACTIVATING so that openMfcAccess, waiting on owner.lock, can go on. The
 * no-argument a() moves the manager to STATE_ACTIVE, and the three-argument a() moves it back to
 * STATE_CONNECTED. Each does so only while the state is still ACTIVATING and runGeneration matches
 * the value captured at construction. DetectRunnable increments runGeneration when a run ends, so
 * a callback from an earlier run changes nothing.
 */
package com.draratro.nfc;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.w;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.NfcBusyException;
import com.draratro.nfc.exception.NfcNoResourcesException;
import com.draratro.nfc.exception.TimeoutException;
import com.draratro.nfc.exception.UnknownErrorException;
import com.draratro.nfc.util.DebugLog;

class ActivateCallback implements w {
    final MfcTagManager owner;
    private final int generation;

    public ActivateCallback(MfcTagManager owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void a() {
        DebugLog.debug("MfcNfcTagManager", "finished");
        synchronized (owner.lock) {
            if (owner.state == MfcTagManager.STATE_ACTIVATING &&
                    owner.runGeneration == generation) {
                owner.setState(MfcTagManager.STATE_ACTIVE);
                owner.lock.notifyAll();
            }
        }
    }

    @Override
    public void a(int errorCode, String errorMessage,
                  AppInfo appInfo) {
        DebugLog.error("MfcNfcTagManager", "ERROR:errorOccurred:id=" + errorCode);
        synchronized (owner.lock) {
            if (owner.state == MfcTagManager.STATE_ACTIVATING &&
                    owner.runGeneration == generation) {
                owner.setState(MfcTagManager.STATE_CONNECTED);
                owner.lock.notifyAll();
            }
        }
        // The error reaches the listener even when the guard above rejected a stale callback;
        // codes 4, 3 and 7 map to their own exceptions and any other code to
        // UnknownErrorException.
        if (owner.detectMode >= 1) {
            CloseException e = null;

            if (errorCode == 4) {
                e = new TimeoutException();
            } else if (errorCode == 3) {
                e = new NfcNoResourcesException();
            } else if (errorCode == 7) {
                e = new NfcBusyException();
            } else {
                e = new UnknownErrorException();
            }

            NfcListener l = owner.listener;
            if (l != null && e != null) {
                l.onError(e);
            }
        }
    }
}
