/*
 * Worker-thread body started by startDetect. It waits on owner.lock while the binding is in
 * STATE_CONNECTING, then runs dispatchTag passes until the thread is interrupted, or just once in
 * one-shot mode. An interrupt or STATE_STOPPED during the wait ends the run with neither onStarted
 * nor onStopped. When the loop ends, it increments runGeneration so activation callbacks from this
 * run are ignored. A one-shot run also tears the manager down itself, because stopDetect refuses
 * one-shot runs.
 */
package com.draratro.nfc;

import com.draratro.nfc.util.DebugLog;

class DetectRunnable implements Runnable {
    final MfcTagManager owner;

    DetectRunnable(MfcTagManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DebugLog.debug("MfcNfcTagManager", "run");
        boolean started = false;
        // Captured once so that onStopped still reaches this listener after a one-shot teardown
        // has cleared owner.listener.
        NfcListener l = owner.listener;
        synchronized (owner.lock) {
            while (owner.state == MfcTagManager.STATE_CONNECTING) {
                try {
                    owner.lock.wait();
                } catch (InterruptedException e) {
                    DebugLog.debug("MfcNfcTagManager", "Connection:interrupted");
                    return;
                }
            }
            if (owner.state == MfcTagManager.STATE_STOPPED) {
                return;
            }
            if (l != null) {
                l.onStarted();
            }
        }
        DebugLog.debug("MfcNfcTagManager", "connected");
        owner.assertState(owner.state == MfcTagManager.STATE_CONNECTED);
        while (!Thread.currentThread().isInterrupted()) {
            // The sleep is skipped before the first pass; an interrupt from stopDetect during it
            // ends the loop.
            if (started) {
                try {
                    Thread.sleep(owner.interval);
                } catch (InterruptedException e) {
                    break;
                }
            }
            owner.dispatchTag(owner.targets);
            if (owner.oneShot) {
                break;
            }
            started = true;
        }
        owner.runGeneration++;
        if (owner.oneShot) {
            owner.thread = null;
            owner.targets = null;
            owner.listener = null;
            owner.serviceConnection.disconnect();
            owner.setState(MfcTagManager.STATE_STOPPED);
        }
        if (l != null) {
            l.onStopped();
        }
    }
}
