/*
 * Callback interface passed to AbstractTagManager.startDetect. onError takes a CloseException, so
 * any of the library's error subtypes can arrive there.
 */
package com.draratro.nfc;

import com.draratro.nfc.exception.CloseException;

/**
 * Hears a tag manager's detection: its start and stop, its errors, a tag found (onTagDetected,
 * while it is still connected) and the same tag once disconnected (onTagReady).
 */
public interface NfcListener {
    public void onStarted();

    public void onStopped();

    public void onError(CloseException e);

    public void onTagDetected(NfcTag tag);

    public void onTagReady(NfcTag tag);
}
